/*
 * Registration screen: it collects a nickname, the password twice, an email, an optional referrer
 * ID and a gender choice, then sends a register request through Cmd. A successful register answer
 * clears LoginManager's stored account, keeps the new ID and password as the last-used ones and at
 * once sends a login with them. The login answer then closes this screen and opens HallActivity.
 * Answers arrive as messages on the handler the base class registers in onCreate.
 */
package com.dramero.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramero.BasicFragmentActivity;
import com.dramero.domain.Cmd;
import com.dramero.domain.CmdLoginAns;
import com.dramero.domain.CmdRegisterAns;
import com.dramero.login.LoginManager;
import com.dramero.qq.R;
import com.dramero.util.AppHelper;
import com.dramero.widget.MyToast;

public class RegisterActivity extends BasicFragmentActivity implements Handler.Callback, View.OnClickListener {

    EditText etNickname, etPwd, etPwd2, etMaile, etRecomendId;
    Button btnBoy, btnGirl;
    ImageView ivBoy, ivGirl;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        cofigActionBar();

        etNickname = (EditText) findViewById(R.id.et_nickname);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etPwd2 = (EditText) findViewById(R.id.et_pwd2);
        etMaile = (EditText) findViewById(R.id.et_email);
        etRecomendId = (EditText) findViewById(R.id.et_recomendid);

        btnBoy = (Button) findViewById(R.id.boy);
        btnBoy.setOnClickListener(this);
        btnGirl = (Button) findViewById(R.id.girl);
        btnGirl.setOnClickListener(this);

        ivBoy = (ImageView) findViewById(R.id.boySelect);
        ivGirl = (ImageView) findViewById(R.id.girlSelect);

        findViewById(R.id.register_next_step).setOnClickListener(this);

        // Both spans run from the "《" to the end of the text, so only the bracketed agreement
        // title is coloured and clickable; LinkMovementMethod is needed for the click to reach the
        // ClickableSpan.
        SpannableString ss = new SpannableString("注册即视为同意《豪迈视频协议》");
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppHelper.gotoActivity(RegisterActivity.this, AgreeActivity.class, null);
            }
        }, ss.toString().indexOf("《"), ss.toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.select_title)),
                ss.toString().indexOf("《"), ss.toString().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.agreement)).setText(ss);
        ((TextView) findViewById(R.id.agreement)).setMovementMethod(LinkMovementMethod
                .getInstance());
    }

    
    @Override
    public void onMessageHandled() {
        mCommunicationHandler = new Handler(RegisterActivity.this);
    }
    
    @Override
    public void cofigActionBar() {
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle("注册");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        // Gender buttons are matched by reference, and other views fall through to the id switch.
        // Each choice shows one check image, hides the other and frames only the chosen button; a
        // resource of 0 removes the background.
        if (view == btnBoy) {
            ivBoy.setVisibility(View.VISIBLE);
            ivGirl.setVisibility(View.INVISIBLE);

            btnBoy.setBackgroundResource(R.drawable.white_frame);
            btnGirl.setBackgroundResource(0);
        } else if (view == btnGirl) {
            ivBoy.setVisibility(View.INVISIBLE);
            ivGirl.setVisibility(View.VISIBLE);

            btnGirl.setBackgroundResource(R.drawable.white_frame);
            btnBoy.setBackgroundResource(0);
        } else {
            int id = view.getId();

            switch (id) {
                case R.id.register_next_step:
                    doRegister();
                    break;
            }
        }

    }

    private void doRegister() {

        // All four fields are trimmed before the checks, so surrounding spaces are neither
        // compared nor sent.
        String nickname = etNickname.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        String pwd2 = etPwd2.getText().toString().trim();
        String email = etMaile.getText().toString().trim();

        if (AppHelper.isEmpty(nickname) || AppHelper.isEmpty(pwd) || AppHelper.isEmpty(pwd2)
                || AppHelper.isEmpty(email)) {
            MyToast.showToastShort("请先完整输入");
            return;
        }

        // Compared after trimming, so "abc" and "abc " match.
        if (!pwd.equals(pwd2)) {
            MyToast.showToastShort("两次输入密码不一致");
            return;
        }

        int sex = 0;
        // Gender follows the check image: after a boy click ivBoy is visible and sex stays 0, and
        // after a girl click it is invisible and sex is 1. Before any click, the layout's initial
        // visibility decides.
        if (ivBoy.getVisibility() == View.INVISIBLE) {
            sex = 1;
        }

        // 推荐人ID可不填，无效时按0处理
        int recomendId = 0;
        try {
            recomendId = Integer.valueOf(etRecomendId.getText().toString().trim());
        } catch (Exception e) {
        }

        // The dialog stays up through both the register answer and the follow-up login answer;
        // only a failed register or the login answer cancels it.
        showWaiteView();

        Cmd.register(pwd, nickname, sex, email, recomendId);
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            // 注册应答
            case Cmd.Cmd_RegNoAns:
                CmdRegisterAns registerAns = (CmdRegisterAns) msg.obj;
                if (registerAns.ErrorCode == 0) {
                    MyToast.showToastShort("注册成功");
                    // The stored account is wiped and replaced by the new ID and password as the
                    // "before" values, which LoginActivity uses to prefill its fields.
                    LoginManager.getInstance().clearUserInfo();
                    LoginManager.getInstance().setUserID(0);
                    LoginManager.getInstance().setPwd("");
                    LoginManager.getInstance().setRealPwd("");
                    LoginManager.getInstance().setBeforePwd(etPwd.getText().toString().trim());
                    LoginManager.getInstance().setBeforeUserID(registerAns.UserID);
                    // Logs in straight away with the ID from the answer; the reply comes back as
                    // Cmd_CertifyUserAns below.
                    Cmd.loginHall(registerAns.UserID, etPwd.getText().toString().trim());
                } else {
                    cancelWaiteView();
                    MyToast.showToastShort("注册失败");
                }
                break;
            // 登录应答
            case Cmd.Cmd_CertifyUserAns:
                cancelWaiteView();
                CmdLoginAns loginAns = (CmdLoginAns) msg.obj;
                if (loginAns.ErrorCode == 0) {
                    // Uses the trimmed password, matching what was sent to loginHall.
                    LoginManager.getInstance().setUserInfo(loginAns.UserInfo.UserID,
                            etPwd.getText().toString().trim(), loginAns.SessionID,
                            loginAns.UserInfo);
                }
                // The screen closes and HallActivity opens whether or not the login succeeded.
                finish();
                AppHelper.gotoActivity(RegisterActivity.this, HallActivity.class, null);
                break;
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

}
