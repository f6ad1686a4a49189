/*
 * Exercises the room's giving panels and its three video slots, with a registered login or a
 * tourist, against peers and the engine's shadow. Gifts are followed from input checks through the
 * balance update to the chat notice. An all-rooms gift is followed into the banner, the horn list
 * and a peer waiting in another room. Colour strips are held to the public-mic rule. The video
 * slots are checked for their order, a double-tap swap, a fling and a mic-off message. The
 * engine's open ports are read by reflection, and touch sends timed motion events while moving the
 * clock past each one.
 */
package com.dramero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dramero.activity.ChatRoomActivity;
import com.dramero.communication.Communication;
import com.dramero.communication.DataManager;
import com.dramero.communication.ShadowCommunication;
import com.dramero.login.SettingManager;
import com.dramero.qq.R;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The chat room's gifts, the all-rooms banner, colour strips, the mics with video and audio. */
public class GiftsAndMicsTest extends AppTestBase {

    @Test
    public void aGiftLowersTheBalanceAndShowsInTheChatOrIsRefused() {
        account(10000, "123456");
        startToHall();
        DataManager.mGiftList.clear(); // the room asks for the gift list itself then
        ChatRoomActivity room = enter(10001, 5);
        room.findViewById(R.id.btn_give).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_givechoose).getVisibility());
        GridView gifts = (GridView) room.findViewById(R.id.gv_give);
        // With the cached list cleared, the gift grid fills asynchronously, so its three entries
        // are polled.
        waitFor("the gift list", () -> gifts.getAdapter().getCount() == 3);
        assertEquals("玫瑰(10)", text(gifts.getAdapter().getView(0, null, gifts), R.id.tv_label));
        // 5000.0 is the balance before any gift; 2 roses at 10 each take it to 4980.0.
        assertEquals("5000.0", text(room, R.id.room_gift_num));

        EditText count = (EditText) room.findViewById(R.id.room_gift_num_spinner);
        // An empty count and a non-numeric count are each refused locally with their own toast.
        count.setText("");
        gifts.performItemClick(null, 0, 0);
        assertEquals("请先输入礼物数量", toast());
        count.setText("1x");
        gifts.performItemClick(null, 0, 0);
        assertEquals("礼物数量输入错误", toast());

        count.setText("2");
        gifts.performItemClick(null, 0, 0);
        assertEquals("礼物已发送", toast());
        // One valid gift gives two toasts: the first on sending, the second once the new balance
        // has arrived.
        waitFor("the new balance", () -> text(room, R.id.room_gift_num).equals("4980.0"));
        assertEquals("礼物已发送成功", toast());
        ListView chat = (ListView) room.findViewById(R.id.lv_chat);
        waitFor("the gift notice", () -> chat.getAdapter().getCount() == 1);
        View row = row(chat, 0);
        assertEquals("赠送", text(row, R.id.tv_to));
        assertEquals("2朵玫瑰,价值20金币", text(row, R.id.tv_content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.gifview).getVisibility());

        count.setText("100");
        gifts.performItemClick(null, 1, 1); // 100 cars cost 100000
        // The refusal arrives later, so its toast is polled, and the balance stays at 4980.0.
        waitFor("the refusal", () -> "礼物已发送失败".equals(toast()));
        assertEquals("4980.0", text(room, R.id.room_gift_num));

        // back closes the open panel before it asks to leave
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Comparing with the dialog count taken before the key shows that back only hid the panel
        // and opened no exit confirmation.
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, room.findViewById(R.id.ll_givechoose).getVisibility());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void anAllRoomsGiftRunsTheBannerEverywhereWithAGiftHorn() throws Exception {
        account(10000, "123456");
        startToHall();
        // The peer waits in room 10004, not the room entered, to show that the gift reaches other
        // rooms: it gets a 41004 naming the sender's room and a 20111 whose content names the
        // gift.
        Peer elsewhere = new Peer(10004);
        ChatRoomActivity room = enter(10001, 5);
        room.findViewById(R.id.room_person_close).performClick(); // to everyone
        room.findViewById(R.id.btn_give).performClick();
        ((GridView) room.findViewById(R.id.gv_give)).performItemClick(null, 1, 1);
        // Item 1 is the car gift; one car given to everyone runs the banner with 您 as the sender
        // and 大家 as the receiver.
        View banner = room.findViewById(R.id.rl_paodao);
        waitFor("the banner", () -> banner.getVisibility() == View.VISIBLE);
        assertEquals("您", text(banner, R.id.tv_user_from));
        assertEquals("大家", text(banner, R.id.tv_user_to));
        assertEquals("1辆跑车", text(banner, R.id.tv_say));
        ListView horns = (ListView) room.findViewById(R.id.lv_horn);
        // The same gift also lands in the horn list as a gift horn, polled because it arrives
        // asynchronously.
        waitFor("the gift horn", () -> horns.getAdapter().getCount() == 1);
        assertEquals("赠送礼物小喇叭", text(row(horns, 0), R.id.message_type));
        assertTrue(text(row(horns, 0), R.id.message_content).contains("1辆跑车"));
        assertEquals("欢乐大厅", elsewhere.await(41004).getString("RoomName"));
        assertTrue(elsewhere.await(20111).getString("Content").contains("跑车"));
    }

    @Test
    public void aColourStripGoesOnlyToAnAnchorOnAPublicMic() {
        account(10000, "123456");
        startToHall();
        ChatRoomActivity room = enter(10001, 5);
        room.findViewById(R.id.btn_flower).performClick();
        GridView strips = (GridView) room.findViewById(R.id.gv_flower);
        // Three strips are offered; a strip to everyone, and one to 琳琳 on the third mic, get the
        // same refusal, while one to 阿杰 is sent.
        assertEquals(3, strips.getCount());
        room.findViewById(R.id.room_person_close).performClick(); // to everyone
        strips.performItemClick(null, 0, 0);
        assertEquals("彩条只能发给公麦主播", toast());
        pick(room, "琳琳"); // on the third mic
        strips.performItemClick(null, 0, 0);
        assertEquals("彩条只能发给公麦主播", toast());

        pick(room, "阿杰");
        strips.performItemClick(null, 1, 1);
        assertEquals("彩条已发送", toast());
        ListView chat = (ListView) room.findViewById(R.id.lv_chat);
        waitFor("the colour strip", () -> chat.getAdapter().getCount() == 1);
        View row = row(chat, 0);
        // A strip row names the anchor as receiver and shows only the animation, with its text
        // view gone.
        assertEquals("阿杰", text(row, R.id.tv_user_to));
        assertEquals(View.GONE, row.findViewById(R.id.tv_content).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.gifview).getVisibility());
    }

    @Test
    public void anchorsPlayInTheThreeSlotsWithTheAudioMarker() throws Exception {
        startToHall();
        ChatRoomActivity room = enter(10001, 5);
        // The audio marker appears some time after playback starts, and here it is on slot 3 while
        // slot 1 has none.
        waitFor("the audio marker", () -> room.findViewById(R.id.iv_audio_3).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, room.findViewById(R.id.iv_audio_1).getVisibility());
        assertEquals("小美(20001)", slotName(room, R.id.rl_vrv_1));
        assertEquals("阿杰(20002)", slotName(room, R.id.rl_vrv_2));
        assertEquals("琳琳(20003)", slotName(room, R.id.rl_vrv_3));

        GridView anchors = (GridView) room.findViewById(R.id.gv_allvideo);
        assertEquals(3, anchors.getCount());
        // Tapping an anchor who already plays in a slot only toasts that the anchor is already
        // playing.
        anchors.performItemClick(null, 0, 0);
        assertEquals("已经在播放", toast());

        // a double tap swaps the slot with the first one
        View second = room.findViewById(R.id.rl_vrv_2);
        // Within each tap the events are 50 ms apart, with 100 ms between the two taps, which
        // counts as a double tap; touch moves the clock to each event's time.
        long t = SystemClock.uptimeMillis();
        touch(second, t, MotionEvent.ACTION_DOWN, 10);
        touch(second, t + 50, MotionEvent.ACTION_UP, 10);
        touch(second, t + 150, MotionEvent.ACTION_DOWN, 10);
        touch(second, t + 200, MotionEvent.ACTION_UP, 10);
        assertEquals("阿杰(20002)", slotName(room, R.id.rl_vrv_1));
        assertEquals("小美(20001)", slotName(room, R.id.rl_vrv_2));

        // a downward fling shows the action bar and the anchors
        View first = room.findViewById(R.id.rl_vrv_1);
        // y runs 10, 60, 120 within 20 ms on the first slot, which is a downward fling.
        touch(first, t + 1000, MotionEvent.ACTION_DOWN, 10);
        touch(first, t + 1010, MotionEvent.ACTION_MOVE, 60);
        touch(first, t + 1020, MotionEvent.ACTION_UP, 120);
        assertTrue(room.getActionBar().isShowing());
        assertEquals(View.VISIBLE, anchors.getVisibility());

        // no command of the app changes a mic: the engine hands on 31015
        Communication.getInstance().onRoomData(0, "{\"Cmd\":31015,\"UserID\":20002,\"Online\":{\"MicState\":0}}");
        shadowOf(Looper.getMainLooper()).idle();
        // MicState 0 for 20002 takes 阿杰 off his mic: slot 1, where the swap had put him, shows no
        // one, the anchor grid drops to 2, and only ports 20000 and 20004 stay open.
        assertEquals("阿杰下麦啦", toast());
        assertEquals("当前无人", slotName(room, R.id.rl_vrv_1));
        assertEquals(2, anchors.getCount());
        assertEquals(new HashSet<>(Arrays.asList(20000, 20004)), playing()); // his port is closed
    }

    @Test
    public void withTheAudioSwitchedOffNoMarkerShows() {
        // With audio switched off before entry, slot 3 still shows its anchor; the 100 ms wait
        // gives a marker time to appear before all three are checked to be gone.
        SettingManager.getInstance().setOpenAudio(false);
        startToHall();
        ChatRoomActivity room = enter(10001, 5);
        assertEquals("琳琳(20003)", slotName(room, R.id.rl_vrv_3));
        later(100);
        for (int marker : new int[] { R.id.iv_audio_1, R.id.iv_audio_2, R.id.iv_audio_3 }) {
            assertEquals(View.GONE, room.findViewById(marker).getVisibility());
        }
    }

    /**
     * Reads the second child of the slot's first child, which holds the anchor's name and id, or
     * the empty-slot text.
     */
    private static String slotName(ChatRoomActivity room, int slot) {
        return ((TextView) ((ViewGroup) ((ViewGroup) room.findViewById(slot)).getChildAt(0)).getChildAt(1))
                .getText().toString();
    }

    /** The ports that the engine plays. */
    @SuppressWarnings("unchecked")
    private static Set<Integer> playing() throws Exception {
        // channels is a private map in the engine's shadow keyed by port; the key set returned is
        // a live view of that map, not a copy.
        Field channels = ShadowCommunication.class.getDeclaredField("channels");
        channels.setAccessible(true);
        return ((Map<Integer, ?>) channels.get(Shadow.extract(Communication.getInstance()))).keySet();
    }

    private static void touch(View view, long time, int action, float y) {
        // The event uses the same value for its down time and event time, at x 10, and is recycled
        // back to the pool once dispatched.
        MotionEvent event = MotionEvent.obtain(time, time, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // later gets the gap up to the event's time plus 1, moving the clock just past it so that
        // each following event sees time pass.
        later(time - SystemClock.uptimeMillis() + 1);
    }
}
