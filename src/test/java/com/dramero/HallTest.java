/*
 * Checks the hall's category pages: the group grid and room grid each page builds, choosing a
 * group, a pull to refresh that asks the directory again, and where the two menu items lead. Pages
 * and grids are reached through the helpers page, built and roomGrid. Screens that get started are
 * checked through the application's next started intent.
 */
package com.dramero;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dramero.activity.ChatRoomActivity;
import com.dramero.activity.HallActivity;
import com.dramero.activity.LoginActivity;
import com.dramero.activity.SearchActivity;
import com.dramero.activity.UserInfoActivity;
import com.dramero.login.LoginManager;
import com.dramero.qq.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;

/** The hall's pages, its rooms and where its menu leads. */
public class HallTest extends AppTestBase {

    @Test
    public void aPageShowsItsGroupsAndRoomsAndATapOpensTheRoom() {
        HallActivity hall = startToHall();
        // Page 1 holds one group and two rooms; the second room card shows its name and a count of
        // 0/30.
        View page = page(hall, 1);
        GridView groups = (GridView) page.findViewById(R.id.gv_class);
        assertEquals(1, groups.getCount());
        // the group name comes as HTML and shows as text
        assertEquals("音乐", ((TextView) groups.getAdapter().getView(0, null, groups)
                .findViewById(R.id.tv_group_name)).getText().toString());
        GridView rooms = roomGrid(page);
        assertEquals(2, rooms.getCount());
        View card = rooms.getAdapter().getView(1, null, rooms);
        assertEquals("K歌之王", ((TextView) card.findViewById(R.id.tv_room_name)).getText().toString());
        assertEquals("0/30", ((TextView) card.findViewById(R.id.tv_room_number)).getText().toString());

        // A room tap starts the chat room with that card's room id, here 10004, as the ROOM_ID
        // extra.
        rooms.performItemClick(card, 1, 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10004, intent.getIntExtra(ChatRoomActivity.ROOM_ID, 0));
    }

    @Test
    public void aCategoryWithoutGroupsShowsAnEmptyPageAndTheOthersStillWork() {
        HallActivity hall = startToHall();
        // Page 2's category has no groups, so both grids are empty, while page 1 still lists its
        // two rooms.
        View page = page(hall, 2);
        assertEquals(0, ((GridView) page.findViewById(R.id.gv_class)).getCount());
        assertEquals(0, roomGrid(page).getCount());
        assertEquals(2, roomGrid(page(hall, 1)).getCount());
    }

    @Test
    public void choosingAGroupShowsItsRooms() {
        View page = page(startToHall(), 0);
        // Group 1 on page 0 holds one room, full at 2 of 2.
        clickGroup(page, 1);
        GridView rooms = roomGrid(page);
        assertEquals(1, rooms.getCount());
        assertEquals("2/2", ((TextView) rooms.getAdapter().getView(0, null, rooms)
                .findViewById(R.id.tv_room_number)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pullingAsksForTheDirectoryAgainAndEndsWithItsAnswer() throws Exception {
        // the page built beside the first: the last page built is the one that gets the answers
        View page = built(startToHall(), 1);
        PullToRefreshGridView pull = (PullToRefreshGridView) page.findViewById(R.id.pgv_roomlist);
        // what the library does when a pull is let go
        pull.setRefreshing(false);
        // The refresh listener is a private field of the library's base class, so it is read by
        // reflection and then called directly.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<GridView>) listener.get(pull)).onRefresh(pull);
        // ended by the answer, before the 2 s that end it anyway
        waitFor("the directory's answer", () -> !pull.isRefreshing());
        // Once the answer has arrived, the page again lists the same two rooms.
        assertEquals(2, roomGrid(page).getCount());
    }

    @Test
    public void theMenuLeadsToSearchAndToTheAccountScreen() {
        HallActivity hall = startToHall();
        // Item 1 opens search; item 2 opens the login screen before setUserID and the account
        // screen after it.
        hall.onOptionsItemSelected(new RoboMenuItem(1));
        next(SearchActivity.class);
        hall.onOptionsItemSelected(new RoboMenuItem(2));
        next(LoginActivity.class);
        LoginManager.getInstance().setUserID(10000);
        hall.onOptionsItemSelected(new RoboMenuItem(2));
        next(UserInfoActivity.class);
    }
}
