/*
 * Drives the app's start path under Robolectric against the local server, using helpers inherited
 * from AppTestBase. The cases are: a tourist login reaching the hall, a saved account that logs
 * in, one that falls back to tourist, no network, and a hall that never answers.
 */
package com.dramero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;

import com.dramero.activity.HallActivity;
import com.dramero.activity.WelcomeActivity;
import com.dramero.communication.DataManager;
import com.dramero.login.LoginManager;
import com.dramero.qq.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start, from WelcomeActivity to the hall. */
public class StartTest extends AppTestBase {

    @Test
    public void touristLoginOpensTheHallWithOnePagePerParent() {
        HallActivity hall = startToHall();
        ViewPager pager = (ViewPager) hall.findViewById(R.id.pager);
        // The page count and titles come from the directory the server sends; the hall must show
        // three pages, with the first two titled as asserted.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("推荐", pager.getAdapter().getPageTitle(0));
        assertEquals("娱乐", pager.getAdapter().getPageTitle(1));
        // A tourist is kept with user ID 0, while the ID the server assigned is stored separately
        // as the real ID and must be positive.
        assertEquals(0, LoginManager.getInstance().getUserID());
        assertTrue(LoginManager.getInstance().getRealUserId() > 0);
    }

    @Test
    public void aSavedAccountThatFailsFallsBackToTourist() {
        LoginManager.getInstance().setUserID(10000);
        LoginManager.getInstance().setPwd("wrong");
        startToHall();
        // After the rejected login the saved ID is still available as the previous user ID. The
        // session goes on as a tourist, whose nickname starts with the two-character prefix
        // checked below.
        assertEquals(10000, LoginManager.getInstance().getBeforeUserID());
        assertEquals("游客", LoginManager.getInstance().getUserInfo().NickName.substring(0, 2));
    }

    @Test
    public void aSavedAccountLogsIn() {
        LoginManager.getInstance().setUserID(10000);
        LoginManager.getInstance().setPwd("123456");
        startToHall();
        // The nickname checked is the account's own, not a tourist one, so the saved password was
        // accepted.
        assertEquals("大富豪", LoginManager.getInstance().getUserInfo().NickName);
    }

    @Test
    public void noNetworkExits() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the welcome screen shows the no-network toast instead of
        // connecting.
        shadowOf(cm).setActiveNetworkInfo(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("网络不可用", toast());
        later(2000);
        assertTrue(welcome.isFinishing());
        // No activity was started, so the hall never opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void noAnswerFromTheHallExitsAfterFiveSeconds() throws Exception {
        // With the server stopped, the hall login gets no answer. The finally block restarts the
        // server so later tests in this class still have one.
        server.stop();
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            later(5000);
            assertEquals("无法登录大厅，请检查网络", toast());
            later(2000);
            assertTrue(welcome.isFinishing());
            // No parent entries reached DataManager's static list.
            assertEquals(0, DataManager.mParentList.size());
        } finally {
            restartServer();
        }
    }
}
