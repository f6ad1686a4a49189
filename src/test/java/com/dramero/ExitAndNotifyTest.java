/*
 * Checks two things outside the room screens. The first is that the exit run by the crash handler
 * finishes the open hall and ends the engine thread without any uncaught fault. The second is that
 * the notification helper posts a notification only when its message text is non-empty, and
 * cancels it by id. The notification test builds each message from an anonymous AbsMessageNotify
 * in which only the text varies.
 */
package com.dramero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.dramero.activity.HallActivity;
import com.dramero.notify.AbsMessageNotify;
import com.dramero.notify.NotifyId;
import com.dramero.notify.NotifyManager;
import com.dramero.qq.R;
import com.dramero.util.AppHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The exit that the crash handler runs, and notifications. */
public class ExitAndNotifyTest extends AppTestBase {

    @Test
    public void theCrashHandlersExitClosesEveryScreenAndStopsTheEngine() throws Exception {
        HallActivity hall = startToHall();
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(crashHandler instanceof CrashHandler);
        // The engine thread is captured before the exit so that it can be joined afterwards.
        Thread engine = engineThread();
        // Caught here: a fault on the engine thread would otherwise reach the crash handler's kill.
        List<Throwable> faults = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, fault) -> faults.add(fault));
        try {
            AppHelper.appExit(null); // what CrashHandler's exit thread runs
            // The join waits at most 5 seconds; if the engine has not stopped by then, the isAlive
            // check below fails.
            engine.join(5000);
        } finally {
            // The real handler is restored in finally, so later tests keep it even if the exit
            // throws.
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
        // Comparing against an empty list puts any caught faults into the failure message.
        assertEquals(new ArrayList<Throwable>(), faults);
        assertFalse(engine.isAlive());
        assertTrue(hall.isFinishing());
    }

    @Test
    public void aNotificationIsShownUnlessItHasNoTextAndCanBeCancelled() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager system = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotifyManager notify = NotifyManager.getInstance(app);
        // An empty text posts nothing; the ticker shown afterwards comes from getTickerText, not
        // from the message text.
        notify.showNotify(message(""));
        assertEquals(0, shadowOf(system).size());
        notify.showNotify(message("你有一条新消息"));
        assertEquals(1, shadowOf(system).size());
        assertEquals("新消息", shadowOf(system).getNotification(NotifyId.NORMAL_MESSAGE).tickerText);
        notify.cancleCurMessage(NotifyId.NORMAL_MESSAGE);
        assertEquals(0, shadowOf(system).size());
    }

    /**
     * Only getNotifyMsg depends on the argument, and every message uses NORMAL_MESSAGE as its id,
     * which is the id the cancel call targets.
     */
    private static AbsMessageNotify message(String text) {
        return new AbsMessageNotify() {
            @Override public String getTitle() { return "豪迈视频"; }
            @Override public String getNotifyMsg() { return text; }
            @Override public RemoteViews getRemoteView() { return null; }
            @Override public int getId() { return NotifyId.NORMAL_MESSAGE; }
            @Override public int getIcon() { return R.drawable.action_bar_head; }
            @Override public int getNumber() { return 1; }
            @Override public String getTickerText() { return "新消息"; }
            @Override public PendingIntent getPendingIntent() { return null; }
        };
    }
}
