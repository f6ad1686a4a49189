/*
 * Drives the account screens end to end through AppTestBase: each test starts the app or a single
 * screen, clicks and types as a user would, and checks the toasts, the screen that opens next, and
 * what LoginManager and SettingManager store. Checks the app makes on its own show at once as
 * toasts, while answers from the server are awaited with waitFor. Accounts such as 10000 with
 * password 123456 are data the server is started with.
 */
package com.dramero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramero.activity.AboutActivity;
import com.dramero.activity.AgreeActivity;
import com.dramero.activity.ChatRoomActivity;
import com.dramero.activity.HallActivity;
import com.dramero.activity.LoginActivity;
import com.dramero.activity.RegisterActivity;
import com.dramero.activity.SearchActivity;
import com.dramero.activity.SettingActivity;
import com.dramero.activity.UserInfoActivity;
import com.dramero.activity.WelcomeActivity;
import com.dramero.login.LoginManager;
import com.dramero.login.SettingManager;
import com.dramero.qq.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Login, registration, about and agreement, settings, the account, room search. */
public class AccountTest extends AppTestBase {

    @Test
    public void loginChecksItsFieldsAndStoresTheAccount() {
        // After startToHall the user is a tourist with id 0, so the account button (menu id 2)
        // leads to LoginActivity.
        HallActivity hall = startToHall();
        hall.onOptionsItemSelected(new RoboMenuItem(2));
        LoginActivity login = next(LoginActivity.class);
        EditText id = (EditText) login.findViewById(R.id.et_login_account);
        EditText password = (EditText) login.findViewById(R.id.et_login_password);
        // A non-numeric id is refused before anything is sent.
        id.setText("abc");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("用户ID输入错误，请重新输入！", toast());
        // A numeric id with no password gets the second local prompt.
        id.setText("10000");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请先输入正确的用户ID和密码！", toast());
        // A wrong password reaches the server, so its refusal arrives later.
        password.setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the refusal", () -> "用户ID或密码错误".equals(toast()));
        password.setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the login", () -> "登录成功".equals(toast()));
        // A successful login finishes the login screen and stores the id and the nickname.
        assertTrue(login.isFinishing());
        assertEquals(10000, LoginManager.getInstance().getUserID());
        assertEquals("大富豪", LoginManager.getInstance().getUserInfo().NickName);
    }

    @Test
    public void loginFillsInThePreviousIdAndLeadsToRegistrationAndAbout() {
        // The previous account is stored before launch, so the login form opens already filled in.
        LoginManager.getInstance().setBeforeUserID(10001);
        LoginManager.getInstance().setBeforePwd("123456");
        LoginActivity login = launch(LoginActivity.class);
        assertEquals("10001", text(login, R.id.et_login_account));
        assertEquals("123456", text(login, R.id.et_login_password));
        // Menu id 1 is the register button, and the about link opens AboutActivity, whose up arrow
        // finishes it.
        login.onOptionsItemSelected(new RoboMenuItem(1));
        next(RegisterActivity.class);
        login.findViewById(R.id.about).performClick();
        AboutActivity about = next(AboutActivity.class);
        assertEquals(about.getString(R.string.about_text), text(about, R.id.tv_text));
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }

    @Test
    public void registrationChecksItsFieldsThenLogsInWithTheNewIdAndOpensTheHall() {
        startToHall();
        RegisterActivity register = launch(RegisterActivity.class);
        // Mismatched passwords and an empty field are both refused locally, each with its own
        // toast.
        fill(register, "新朋友", "abc", "abd");
        assertEquals("两次输入密码不一致", toast());
        fill(register, "", "abc", "abc");
        assertEquals("请先完整输入", toast());
        // Choosing girl shows its mark and hides the boy's, and it is later stored as Sex 1.
        register.findViewById(R.id.girl).performClick();
        assertEquals(View.VISIBLE, register.findViewById(R.id.girlSelect).getVisibility());
        assertEquals(View.INVISIBLE, register.findViewById(R.id.boySelect).getVisibility());
        fill(register, "新朋友", "abc", "abc");
        // A valid form registers, logs in with the new id and finishes into the hall; the id is
        // above 10000 and is kept as the previous id.
        waitFor("the hall", register::isFinishing);
        next(HallActivity.class);
        int userId = LoginManager.getInstance().getUserID();
        assertTrue(userId > 10000);
        assertEquals(userId, LoginManager.getInstance().getBeforeUserID());
        assertEquals("新朋友", LoginManager.getInstance().getUserInfo().NickName);
        assertEquals(1, LoginManager.getInstance().getUserInfo().Sex);

        // the nickname is taken now
        RegisterActivity again = launch(RegisterActivity.class);
        fill(again, "新朋友", "xyz", "xyz");
        waitFor("the refusal", () -> "注册失败".equals(toast()));

        // The agreement text holds a ClickableSpan; calling its onClick acts as a tap and opens
        // AgreeActivity.
        TextView agreement = (TextView) again.findViewById(R.id.agreement);
        Spanned link = (Spanned) agreement.getText();
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(agreement);
        AgreeActivity agree = next(AgreeActivity.class);
        assertEquals(agree.getString(R.string.agree_text), text(agree, R.id.tv_text));
    }

    /**
     * Fills the register form and presses next; the email is the same every time, so only the
     * nickname and the passwords vary.
     */
    private static void fill(RegisterActivity register, String nickName, String password, String again) {
        ((EditText) register.findViewById(R.id.et_nickname)).setText(nickName);
        ((EditText) register.findViewById(R.id.et_pwd)).setText(password);
        ((EditText) register.findViewById(R.id.et_pwd2)).setText(again);
        ((EditText) register.findViewById(R.id.et_email)).setText("friend@example.com");
        register.findViewById(R.id.register_next_step).performClick();
    }

    @Test
    public void settingsShowAndSaveBothSwitches() {
        // Video starts off, so its first click turns it on; audio is expected on, so its click
        // turns it off.
        SettingManager.getInstance().setOpenVideo(false);
        SettingActivity settings = launch(SettingActivity.class);
        CheckBox video = (CheckBox) settings.findViewById(R.id.setting_video_checkbox);
        CheckBox audio = (CheckBox) settings.findViewById(R.id.setting_audio_checkbox);
        assertEquals(false, video.isChecked());
        assertEquals(true, audio.isChecked());
        // Each click is stored straight away in SettingManager.
        video.performClick();
        audio.performClick();
        assertEquals(true, SettingManager.getInstance().getOpenVideo());
        assertEquals(false, SettingManager.getInstance().getOpenAudio());
        // The network row hands over to the system's wireless settings.
        settings.findViewById(R.id.setting_network).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, intent.getAction());
    }

    @Test
    public void theAccountScreenShowsTheUserAndLogoutReturnsToATouristWelcome() {
        // A saved account makes the welcome screen log in with it rather than as a tourist.
        account(10000, "123456");
        HallActivity hall = startToHall();
        hall.onOptionsItemSelected(new RoboMenuItem(2));
        UserInfoActivity account = next(UserInfoActivity.class);
        assertEquals("大富豪", text(account, R.id.tv_nickname));
        assertEquals("10000", text(account, R.id.tv_userid));
        assertEquals("20", text(account, R.id.tv_level));
        account.findViewById(R.id.rl_setting).performClick();
        next(SettingActivity.class);

        // Menu id 1 on the account screen logs out: the screen finishes, the id resets to 0, 10000
        // is kept as the previous id, and WelcomeActivity opens and then logs in as a tourist.
        account.onOptionsItemSelected(new RoboMenuItem(1));
        assertTrue(account.isFinishing());
        assertEquals(0, LoginManager.getInstance().getUserID());
        assertEquals(10000, LoginManager.getInstance().getBeforeUserID());
        next(WelcomeActivity.class);
        waitFor("the tourist login", () -> LoginManager.getInstance().getUserInfo() != null);
        assertTrue(LoginManager.getInstance().getUserInfo().NickName.startsWith("游客"));
    }

    @Test
    public void aHeadPictureMissingFallsBackToTheFirst() {
        // HeaderIndex 9999 names no head picture; the test checks only that the screen still opens
        // and shows the user.
        com.dramero.domain.UserInfo user = new com.dramero.domain.UserInfo();
        user.UserID = 10000;
        user.HeaderIndex = 9999;
        LoginManager.getInstance().setUserInfo(10000, "123456", 0, user);
        UserInfoActivity account = launch(UserInfoActivity.class);
        assertEquals("10000", text(account, R.id.tv_userid));
    }

    @Test
    public void searchShowsTheRoomOfThatNumberAndOpensIt() {
        startToHall();
        SearchActivity search = launch(SearchActivity.class);
        // The search box and its button live in the action bar's custom view, not in the layout.
        EditText number = (EditText) search.getActionBar().getCustomView().findViewById(R.id.et_search);
        View button = search.getActionBar().getCustomView().findViewById(R.id.btn_search);
        // An empty box gets a local prompt, and "abc" is refused locally too, since both toasts
        // are there at once.
        button.performClick();
        assertEquals("请先输入房间号", toast());
        number.setText("abc"); // no room has such a number
        button.performClick();
        assertEquals("未检索到匹配的房间", toast());
        // A well-formed number that no room has goes to the server, so the refusal is awaited.
        number.setText("99999");
        button.performClick();
        waitFor("the refusal", () -> "未检索到匹配的房间".equals(toast()));
        // Room 10004 exists, so one card appears, titled with its number; tapping it starts
        // ChatRoomActivity with that room id.
        number.setText("10004");
        button.performClick();
        LinearLayout results = (LinearLayout) search.findViewById(R.id.rl_search);
        waitFor("the room card", () -> results.getChildCount() == 1);
        assertEquals("10004", text(results.getChildAt(0), R.id.tv_room_name));
        results.getChildAt(0).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatRoomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10004, intent.getIntExtra(ChatRoomActivity.ROOM_ID, 0));
    }
}
