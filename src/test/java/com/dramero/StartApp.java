package com.dramero;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dramero.activity.HallActivity;
import com.dramero.qq.R;

import org.junit.Test;

/**
 * The start command (mvn -q test -Dtest=StartApp): starts the stand-in server and the app as
 * Android would, runs it until the hall shows and prints what each page of the hall lists.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        HallActivity hall = startToHall();
        ViewPager pager = (ViewPager) hall.findViewById(R.id.pager);
        System.out.println("== " + hall.getActionBar().getTitle() + " ==");
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            System.out.println("[" + pager.getAdapter().getPageTitle(page) + "]");
            View view = page(hall, page);
            GridView groups = (GridView) view.findViewById(R.id.gv_class);
            for (int group = 0; group < groups.getCount(); group++) {
                clickGroup(view, group);
                System.out.println("  " + text(groups.getAdapter().getView(group, null, groups), R.id.tv_group_name));
                GridView rooms = roomGrid(view);
                ListAdapter adapter = rooms.getAdapter();
                for (int room = 0; room < adapter.getCount(); room++) {
                    View card = adapter.getView(room, null, rooms);
                    System.out.println("    " + text(card, R.id.tv_room_name) + "  " + text(card, R.id.tv_room_number));
                }
            }
        }
    }

}
