package com.dramero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dramero.activity.ChatRoomActivity;
import com.dramero.activity.HallActivity;
import com.dramero.activity.WelcomeActivity;
import com.dramero.communication.Communication;
import com.dramero.communication.DataManager;
import com.dramero.login.LoginManager;
import com.dramero.qq.R;
import com.dramero.server.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against the stand-in server, as Android joins its screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StandInServer server;

    /** Started before the first test's application, which connects to the hall at its start. */
    @BeforeClass
    public static void startServer() throws Exception {
        restartServer();
    }

    protected static void restartServer() throws Exception {
        server = StandInServer.start(StandInServer.DATA);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearDirectory() {
        // The directory is static app state; each test loads it anew from the server.
        DataManager.mParentList.clear();
        DataManager.mGrouplist.clear();
        DataManager.mRoomList.clear();
        DataManager.mGiftList.clear();
        DataManager.mIdentityList.clear();
    }

    @After
    public void leaveRoom() throws Exception {
        // Activities are not destroyed between tests; the room connection would stay.
        Communication.getInstance().stopRoom();
        Peer.closeAll();
        if (!engineThread().isAlive()) {
            // The app exited; its next start is a new process with a new engine.
            Field engine = Communication.class.getDeclaredField("mComm");
            engine.setAccessible(true);
            engine.set(null, null);
        }
    }

    /** Runs the main looper, without moving its clock, until the condition holds (10 s at most). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static int roomCount() {
        int rooms = 0;
        for (int i = 0; i < DataManager.mRoomList.size(); i++) {
            rooms += DataManager.mRoomList.valueAt(i).size();
        }
        return rooms;
    }

    /** Starts the activity that the app asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started, expected " + expected.getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Welcome -> hall login -> directory -> the hall, as the user sees it at start. */
    protected HallActivity startToHall() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitFor("the directory", () -> roomCount() == 4 && DataManager.mGiftList.size() == 3
                && DataManager.mIdentityList.size() == 4);
        later(3000);
        return next(HallActivity.class);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The view of the hall's page, made current first. */
    protected static View page(HallActivity hall, int page) {
        ((ViewPager) hall.findViewById(R.id.pager)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return built(hall, page);
    }

    /** The view of a page that the pager has built, left where it is. */
    protected static View built(HallActivity hall, int page) {
        return hall.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView();
    }

    protected static void clickGroup(View page, int group) {
        GridView groups = (GridView) page.findViewById(R.id.gv_class);
        groups.performItemClick(null, group, group);
    }

    protected static GridView roomGrid(View page) {
        return ((PullToRefreshGridView) page.findViewById(R.id.pgv_roomlist)).getRefreshableView();
    }

    /** Saves the account, so that WelcomeActivity logs in with it. */
    protected static void account(int userId, String password) {
        LoginManager.getInstance().setUserID(userId);
        LoginManager.getInstance().setPwd(password);
    }

    protected static ActivityController<ChatRoomActivity> roomController;

    /** Opens the room as the hall does and runs it until its login is answered. */
    protected static ChatRoomActivity enter(int roomId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra(ChatRoomActivity.ROOM_ID, roomId);
        roomController = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
        ChatRoomActivity room = roomController.get();
        waitFor("the room login", () -> room.isFinishing() || !"房间名".equals(room.getActionBar().getTitle()));
        return room;
    }

    /** Enters the room and waits for its user list. */
    protected static ChatRoomActivity enter(int roomId, int users) {
        ChatRoomActivity room = enter(roomId);
        ListView list = (ListView) room.findViewById(R.id.roomUserList);
        waitFor(users + " users", () -> list.getAdapter().getCount() == users);
        return room;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row as the list draws it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Picks the user from the room's user panel, which makes them the target. */
    protected static void pick(ChatRoomActivity room, String nickName) {
        ListView users = (ListView) room.findViewById(R.id.roomUserList);
        for (int i = 0; i < users.getAdapter().getCount(); i++) {
            if (text(row(users, i), R.id.user_name).equals(nickName)) {
                users.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(nickName + " is not listed");
    }

    protected static <T extends Activity> T launch(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The engine's worker thread, or a dead one when there is none. */
    protected static Thread engineThread() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals(Communication.class.getName())) {
                return thread;
            }
        }
        return new Thread();
    }
}
