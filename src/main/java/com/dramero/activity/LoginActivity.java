/*
 * Login screen: it prefills the last user ID and password from LoginManager, checks the form,
 * shows the wait dialog and sends a login request through Cmd. The answer arrives as a
 * Cmd_CertifyUserAns message on the handler the base class registered. On success, the credentials
 * and session go to LoginManager and the screen closes.
 */
package com.dramero.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.dramero.BasicFragmentActivity;
import com.dramero.domain.Cmd;
import com.dramero.domain.CmdLoginAns;
import com.dramero.login.LoginManager;
import com.dramero.qq.R;
import com.dramero.util.AppHelper;
import com.dramero.widget.MyToast;

public class LoginActivity extends BasicFragmentActivity implements Handler.Callback,
        View.OnClickListener {

    private EditText etUserID, etPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Called after super.onCreate has already set mActionBar; Up is enabled here although the
        // base turned it off.
        cofigActionBar();

        findViewById(R.id.about).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        etUserID = (EditText) findViewById(R.id.et_login_account);
        etPwd = (EditText) findViewById(R.id.et_login_password);

        // A stored ID of 0 means there is nothing to prefill; otherwise the cursor is put after
        // the prefilled ID.
        if (LoginManager.getInstance().getBeforeUserID() != 0) {
            etUserID.setText(String.valueOf(LoginManager.getInstance().getBeforeUserID()));
            etUserID.setSelection(etUserID.getText().toString().length());
            etPwd.setText(LoginManager.getInstance().getBeforePwd());
        }
    }
    
    @Override
    public void onMessageHandled() {
        mCommunicationHandler = new Handler(LoginActivity.this);
    }
    
    @Override
    public void cofigActionBar() {
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setTitle("账号登录");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is matched in onOptionsItemSelected to open registration.
        menu.add(0, 1, 0, "注册").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 1:
                AppHelper.gotoActivity(LoginActivity.this, RegisterActivity.class, null);
                break;
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.about:
                AppHelper.gotoActivity(LoginActivity.this, AboutActivity.class, null);
                break;
        }
    }

    /**
     * 登陆
     */
    private void doLogin() {

        String pwd = etPwd.getText().toString();

        int userId;

        try {
            // Trimmed text is parsed, so " 1234 " gives 1234, while empty, non-numeric or
            // out-of-int-range input lands in the catch.
            userId = Integer.valueOf(etUserID.getText().toString().trim());
        } catch (Exception e) {
            MyToast.showToastShort("用户ID输入错误，请重新输入！");
            return;
        }

        // ID 0 is rejected like a parse error; the password is not trimmed.
        if (userId == 0 || !AppHelper.isNotEmpty(pwd)) {
            MyToast.showToastShort("请先输入正确的用户ID和密码！");
            return;
        }

        // The dialog stays up until the login answer arrives in handleMessage.
        showWaiteView();

        Cmd.loginHall(userId, pwd);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // 登录应答
            case Cmd.Cmd_CertifyUserAns:
                cancelWaiteView();
                CmdLoginAns result = (CmdLoginAns) msg.obj;
                if (result.ErrorCode == 0) {
                    MyToast.showToastShort("登录成功");
                    // Stores the typed password untrimmed, together with the ID, session ID and
                    // user record from the answer.
                    LoginManager.getInstance().setUserInfo(result.UserInfo.UserID,
                            etPwd.getText().toString(), result.SessionID, result.UserInfo);
                    finish();
                } else {
                    MyToast.showToastShort("用户ID或密码错误");
                }
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }
}
