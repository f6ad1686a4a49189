/*
 * Drives the chat room activity under Robolectric while Peer objects join the same room, and
 * checks both what the screen shows and which messages the peers receive. Each test reaches the
 * hall with startToHall, opens a room with enter, and then acts through views, menu items and key
 * events. Peer traffic arrives asynchronously, so it is awaited with waitFor or Peer.await, while
 * purely local clicks are settled by idling the main looper. The static helpers send and target at
 * the end type and send a message and read the current chat target from the spinner.
 */
package com.dramero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dramero.activity.ChatRoomActivity;
import com.dramero.communication.Communication;
import com.dramero.domain.UserInfo;
import com.dramero.login.LoginManager;
import com.dramero.qq.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** The chat room: entering and leaving a room, its users, chat and horns. */
public class ChatRoomTest extends AppTestBase {

    @Test
    public void enteringShowsTheRoomAndItsUsersAndLeavingTellsTheOthers() throws Exception {
        startToHall();
        // The peer joins before this user enters, so the 31013 it awaits below is the notice of
        // this entry, carrying this login's real user id in BaseUserInfo.
        Peer peer = new Peer(10001);
        // The 6 matches the user count before the second peer joins, which takes the list to 7
        // below.
        ChatRoomActivity room = enter(10001, 6);
        assertEquals("欢乐大厅", room.getActionBar().getTitle());
        int me = LoginManager.getInstance().getRealUserId();
        assertEquals(me, peer.await(31013).getJSONObject("BaseUserInfo").getIntValue("UserID"));

        Peer other = new Peer(10001);
        ListView users = (ListView) room.findViewById(R.id.roomUserList);
        // The newcomer arrives asynchronously, so the count is polled rather than asserted at
        // once; the toast and the people count then report the same arrival.
        waitFor("the newcomer", () -> users.getAdapter().getCount() == 7);
        assertEquals("游客" + other.userId + "进入了房间", toast());
        assertEquals("7", text(room, R.id.peopleNum));

        // back asks first; confirming closes the room, which logs out
        room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The dialog is the confirmation opened by the back key; clicking its positive button and
        // idling the main looper runs the dismissal so that isFinishing can be checked.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确认退出房间吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
        // Finishing alone does not run the later lifecycle callbacks under Robolectric, so the
        // controller is driven through them; the peer sees the leave as a 31014 carrying this
        // user's id.
        roomController.pause().stop().destroy();
        assertEquals(me, peer.await(31014).getIntValue("UserID"));
    }

    @Test
    public void aUserLeavingLeavesTheList() throws Exception {
        startToHall();
        ChatRoomActivity room = enter(10001, 5);
        // The peer joins after entry, so the list goes from 5 to 6 and, once the peer sends 30103,
        // back to 5, with a leave toast naming the peer.
        Peer peer = new Peer(10001);
        ListView users = (ListView) room.findViewById(R.id.roomUserList);
        waitFor("the newcomer", () -> users.getAdapter().getCount() == 6);
        peer.send(new JSONObject().fluentPut("Cmd", 30103));
        waitFor("the leaver", () -> users.getAdapter().getCount() == 5);
        assertEquals("游客" + peer.userId + "离开了房间", toast());
    }

    @Test
    public void refusedLoginsShowTheirReasonAndCloseTheRoom() {
        startToHall();
        // Each room id leads to its own refusal text: no room info, tourists barred, and a full
        // room; the last two cases change the stored login before entering.
        assertRefused(99999, "无法获取房间信息");
        assertRefused(10003, "无法登录房间:本房间禁止游客进入！");
        assertRefused(10002, "无法登录房间:登陆失败,房间已满");
        UserInfo user = new UserInfo();
        user.UserID = 10000;
        // A wrong password for account 10000 makes room 10004 refuse on the credentials; the same
        // UserInfo object is then reused with id 10002, which room 10004 refuses on the bound
        // physical address.
        LoginManager.getInstance().setUserInfo(10000, "wrong", 0, user);
        assertRefused(10004, "无法登录房间:登陆失败,帐号或密码错误");
        user.UserID = 10002;
        LoginManager.getInstance().setUserInfo(10002, "123456", 0, user);
        assertRefused(10004, "无法登录房间:物理地址验证失败,该帐号已绑定物理地址");
    }

    /**
     * Uses enter without a user count, because a refused room closes itself instead of filling its
     * list, then checks that it is finishing and toasted the given reason.
     */
    private void assertRefused(int roomId, String message) {
        ChatRoomActivity room = enter(roomId);
        assertTrue(room.isFinishing());
        assertEquals(message, toast());
    }

    @Test
    public void theUserPanelShowsItsTabsFiltersAndPicksATarget() {
        startToHall();
        ChatRoomActivity room = enter(10001, 5);
        // The panel is the grandparent of the tab group; it starts hidden and the user menu item
        // shows it.
        View panel = (View) room.findViewById(R.id.roomUserListTab).getParent().getParent();
        assertEquals(View.GONE, panel.getVisibility());
        room.onOptionsItemSelected(new RoboMenuItem(R.id.menu_user));
        assertEquals(View.VISIBLE, panel.getVisibility());

        RadioGroup tabs = (RadioGroup) room.findViewById(R.id.roomUserListTab);
        ListView users = (ListView) room.findViewById(R.id.roomUserList);
        // Each pair is a tab id and the number of rows it lists in room 10001; the users tab comes
        // last, so the filter below runs on all five users.
        int[][] tabCounts = { { R.id.users_radio_anchor, 3 }, { R.id.users_radio_arrange, 3 },
                { R.id.users_radio_manage, 1 }, { R.id.users_radio_users, 5 } };
        for (int[] tab : tabCounts) {
            tabs.check(tab[0]);
            assertEquals(tab[1], users.getAdapter().getCount());
        }
        EditText filter = (EditText) room.findViewById(R.id.where_edit_text);
        // The filter narrows the list as text is typed, to 4 rows for 2000 and 1 for 小美; the clear
        // button brings back all five.
        filter.setText("2000");
        assertEquals(4, users.getAdapter().getCount());
        filter.setText("小美");
        assertEquals(1, users.getAdapter().getCount());
        room.findViewById(R.id.iv_clear).performClick();
        assertEquals(5, users.getAdapter().getCount());

        // where_am_i resets both the tab and the filter, so it is tested from a state with another
        // tab checked and filter text set.
        tabs.check(R.id.users_radio_anchor);
        filter.setText("琳");
        room.findViewById(R.id.where_am_i).performClick();
        assertEquals(R.id.users_radio_users, tabs.getCheckedRadioButtonId());
        assertEquals("", filter.getText().toString());

        // the manager sorts first; picking a user makes them the target and closes the panel
        assertEquals("房管老王", text(users.getAdapter().getView(0, null, users), R.id.user_name));
        // Position 0 is the manager row checked above; picking it hides the panel and sets the
        // spinner's target.
        users.performItemClick(null, 0, 0);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("房管老王", target(room));
        // The close button beside the spinner resets the target to everyone and toasts the switch.
        room.findViewById(R.id.room_person_close).performClick();
        assertEquals("切换为对所有人说", toast());
        assertEquals("所有人", target(room));
    }

    @Test
    public void chatGoesThroughTheServerAndPrivateMessagesOnlyToTheirTarget() throws Exception {
        account(10000, "123456");
        startToHall();
        // Both peers join before entry, so the bystander sees every public message; the account
        // call gives a registered login, because a tourist's whisper is refused in
        // touristsMayNotWhisperNorGive.
        Peer peer = new Peer(10001);
        Peer bystander = new Peer(10001);
        ChatRoomActivity room = enter(10001, 7);
        ListView chat = (ListView) room.findViewById(R.id.lv_chat);

        // to everyone, with a face; the first anchor is the target at entry
        room.findViewById(R.id.room_person_close).performClick();
        send(room, "你好[微笑]");
        assertEquals("消息已发送", toast());
        // A public message goes out with TargetUserID 0, and its Data keeps the face code as
        // typed; the local row shows the same text with one ImageSpan laid over the code.
        JSONObject got = peer.await(33001);
        assertEquals(0, got.getIntValue("TargetUserID"));
        assertTrue(got.getString("Data").contains("Text=\"你好[微笑]\""));
        View row = row(chat, 0);
        assertEquals("您", text(row, R.id.tv_user_from));
        assertEquals("大家", text(row, R.id.tv_user_to));
        Spanned content = (Spanned) ((TextView) row.findViewById(R.id.tv_content)).getText();
        assertEquals("你好[微笑]", content.toString());
        assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);

        // from another user to me
        peer.send(new JSONObject().fluentPut("Cmd", 33001).fluentPut("UserID", peer.userId)
                .fluentPut("TargetUserID", 10000).fluentPut("Data", "<Chat><0 Class=\"TEXT\" Text=\"hello\"/></Chat>"));
        // The peer's message targets 10000, this login, so its row runs from the peer to 您.
        waitFor("the peer's message", () -> chat.getAdapter().getCount() == 2);
        row = row(chat, 1);
        assertEquals("游客" + peer.userId, text(row, R.id.tv_user_from));
        assertEquals("您", text(row, R.id.tv_user_to));
        assertEquals("hello", text(row, R.id.tv_content));

        // privately to the peer: the bystander gets nothing
        pick(room, "游客" + peer.userId);
        ((CheckBox) room.findViewById(R.id.room_person_checkBox)).setChecked(true);
        // The checked box sends the message as private, which arrives as isSlient on the peer's
        // copy; the target stays on the peer afterwards, and the new third row shows the private
        // marker.
        send(room, "悄悄");
        got = peer.await(33001);
        assertTrue(got.getBooleanValue("isSlient"));
        assertTrue(got.getString("Data").contains("悄悄"));
        assertEquals("游客" + peer.userId, target(room));
        assertEquals(View.VISIBLE, row(chat, 2).findViewById(R.id.tv_qiaoqiao).getVisibility());
        // the bystander has the two public messages, not the private one
        assertTrue(bystander.await(33001).getString("Data").contains("你好"));
        assertTrue(bystander.await(33001).getString("Data").contains("hello"));
        // await gives null when nothing more arrives, so this third await proves the private
        // message never reached the bystander.
        assertNull(bystander.await(33001));

        // the filter: all three rows involve me; the peer's other chat is not mine
        peer.send(new JSONObject().fluentPut("Cmd", 33001).fluentPut("UserID", peer.userId)
                .fluentPut("TargetUserID", 20001).fluentPut("Data", "<Chat><0 Class=\"TEXT\" Text=\"hi\"/></Chat>"));
        // The peer's message to 20001 is the fourth row and neither from nor to this user, so it
        // is the one row the my-chat filter hides.
        waitFor("the peer's second message", () -> chat.getAdapter().getCount() == 4);
        // Tapping the chat tab opens a popup window, read back as Robolectric's latest popup; its
        // items switch the list between my chat and all chat and set the tab's label.
        room.findViewById(R.id.rl_chat).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.my_chat_watch).performClick();
        assertEquals(3, chat.getAdapter().getCount());
        assertEquals("我的聊天", text(room, R.id.chatText));
        popup.findViewById(R.id.allPopChat).performClick();
        assertEquals(4, chat.getAdapter().getCount());
    }

    @Test
    public void touristsMayNotWhisperNorGive() {
        startToHall();
        ChatRoomActivity room = enter(10001, 5);
        // Every refusal in this test happens before anything is sent, so the toasts are checked
        // right after the clicks without waiting.
        room.findViewById(R.id.btn_give).performClick();
        ((GridView) room.findViewById(R.id.gv_give)).performItemClick(null, 0, 0);
        assertEquals("游客和注册用户不能发送礼物", toast());
        ((CheckBox) room.findViewById(R.id.room_person_checkBox)).setChecked(true);
        // A refused whisper leaves the typed text in the box and adds no chat row.
        send(room, "hi");
        assertEquals("游客和注册用户不能使用悄悄话,请关闭悄悄话", toast());
        assertEquals("hi", ((EditText) room.findViewById(R.id.et_sendmessage)).getText().toString());
        assertEquals(0, ((ListView) room.findViewById(R.id.lv_chat)).getAdapter().getCount());
        pick(room, "阿杰"); // on a public mic
        // Picking 阿杰 satisfies the public-mic rule that GiftsAndMicsTest checks, so what refuses
        // the strip here is the tourist login.
        room.findViewById(R.id.btn_flower).performClick();
        ((GridView) room.findViewById(R.id.gv_flower)).performItemClick(null, 0, 0);
        assertEquals("游客不能发送彩条", toast());
    }

    @Test
    public void hornsShowInTheirTab() {
        startToHall();
        ChatRoomActivity room = enter(10001, 5);
        // no command of the app makes a 20107: it comes as the engine would hand it on
        Communication.getInstance().onRoomData(0, "{\"Cmd\":20107,\"UserID\":20001,\"NickName\":\"小美\","
                + "\"RoomID\":10001,\"RoomName\":\"欢乐大厅\",\"xType\":1,\"Content\":\"<b>大家好</b>\",\"Time\":45000}");
        // onRoomData receives the raw JSON directly; idling the main looper runs whatever that
        // call posted for the screen.
        shadowOf(Looper.getMainLooper()).idle();
        // The horn tab swaps the chat input for the horn list; the row drops the HTML tags from
        // the content and puts the room name and id before the time.
        room.findViewById(R.id.rl_horn).performClick();
        ListView horns = (ListView) room.findViewById(R.id.lv_horn);
        assertEquals(View.VISIBLE, horns.getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.ll_input).getVisibility());
        View row = row(horns, 0);
        assertEquals("大喇叭", text(row, R.id.message_type));
        assertEquals("小美(20001):", text(row, R.id.message_title));
        assertEquals("大家好", text(row, R.id.message_content));
        assertTrue(text(row, R.id.message_date).startsWith("[欢乐大厅(10001)]2023-03-1"));
        // Tapping the chat tab again hides the horn list.
        room.findViewById(R.id.rl_chat).performClick();
        assertFalse(horns.isShown());
    }

    /**
     * Types the message, clicks send, and idles the main looper so the toast and any local row
     * exist before the caller checks them; it does not wait for anything from the server.
     */
    static void send(ChatRoomActivity room, String message) {
        ((EditText) room.findViewById(R.id.et_sendmessage)).setText(message);
        room.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Renders a fresh view for the selected position through the spinner's adapter and reads its
     * text, so it relies on the adapter's item views being TextViews.
     */
    static String target(ChatRoomActivity room) {
        Spinner spinner = (Spinner) room.findViewById(R.id.room_person_spinner);
        return ((TextView) spinner.getAdapter().getView(spinner.getSelectedItemPosition(), null, spinner)).getText().toString();
    }
}
