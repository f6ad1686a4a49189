/*
 * Splash screen that logs into the hall, then opens HallActivity or exits the app. onCreate clears
 * the activity stack. If the network is up, it arms a 5-second timeout tagged with
 * loginTimeoutObject and sends a login with the stored user id and password. If a saved account's
 * login fails, it saves the old credentials and retries once as a tourist (id 0, empty password);
 * if a tourist login fails, the app exits. After a successful login it requests the parent, gift
 * and identity lists. The parent-list answer cancels the timeout and opens the hall 3 seconds
 * later.
 */
package com.dramero.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.dramero.ActivityHolder;
import com.dramero.BasicFragmentActivity;
import com.dramero.communication.NetWork;
import com.dramero.domain.Cmd;
import com.dramero.domain.CmdLoginAns;
import com.dramero.login.LoginManager;
import com.dramero.qq.R;
import com.dramero.util.AppHelper;
import com.dramero.widget.MyToast;

public class WelcomeActivity extends BasicFragmentActivity implements
		Callback {

	/**
	 * Token for the login timeout. postExit and postGotoHall remove the timeout callback by this
	 * token.
	 */
	Object loginTimeoutObject=new Object();
	/**
	 * True while the login in flight uses user id 0. It is set from the stored id and becomes true
	 * when a failed account login is retried as a tourist.
	 */
	private boolean isTourist;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityHolder.popAllActivity();
		// The window feature and fullscreen flag are set before super.onCreate and setContentView,
		// since window features must be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		
		if (!NetWork.isNetworkAvailable(this)) {
			MyToast.showToastShort("网络不可用");
			postExit();
		} else {
			// If neither a failed tourist login nor the parent-list answer cancels this within
			// 5000 ms, the user sees a toast and the app exits.
			mCommunicationHandler.postAtTime(new Runnable() {
				@Override
				public void run() {
					MyToast.showToastShort("无法登录大厅，请检查网络");
					postExit();
				}
			}, loginTimeoutObject, SystemClock.uptimeMillis() + 5000);
			
			isTourist = LoginManager.getInstance().getUserID() == 0 ? true
					: false;
			Cmd.loginHall(LoginManager.getInstance().getUserID(),
					LoginManager.getInstance().getPwd());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is swallowed so that the user cannot leave while the login is in progress.
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// login answer
		case Cmd.Cmd_CertifyUserAns: {

			CmdLoginAns result = (CmdLoginAns) msg.obj;
			if (result.ErrorCode == 0) {
				if (isTourist) {
					// A tourist keeps user id 0 and an empty stored password, but keeps the
					// password returned in the answer as the real password.
					LoginManager.getInstance().setUserID(0);
					LoginManager.getInstance().setPwd("");
					LoginManager.getInstance().setRealPwd(result.UserPass);
				}
				LoginManager.getInstance().setSessionID(result.SessionID);
				LoginManager.getInstance().setUserInfo(result.UserInfo);
				
				Cmd.GetParentList(LoginManager.getInstance().getRealUserId());
				Cmd.getGiftList(LoginManager.getInstance().getRealUserId());
				Cmd.getIdentityList(LoginManager.getInstance().getRealUserId());
			} else {
				if (isTourist) {
					MyToast.showToastShort("无法登录大厅，请检查网络");
					postExit();
				} else {
					// Saves the failed account's password and id as the previous ones, then
					// retries with id 0 and an empty password. The next failure takes the
					// isTourist branch and exits.
					isTourist = true;
					LoginManager.getInstance().setBeforePwd(
							LoginManager.getInstance().getPwd());
					LoginManager.getInstance().setBeforeUserID(
							LoginManager.getInstance().getUserID());
					Cmd.loginHall(0, "");
				}
			}

			break;
		}
		// Only the parent-list answer moves on to the hall; the gift and identity answers are not
		// waited for.
		case Cmd.Cmd_GetDBConfig_ParentListAns:{
			postGotoHall();
			break;
		}
		
		}
		return false;
	}
	
	private void postExit(){
		//关闭登录超时
		mCommunicationHandler.removeCallbacksAndMessages(loginTimeoutObject);		
		// The exit runs 2000 ms later, after the toast has been shown. The cancelled timeout
		// cannot trigger a second exit.
		mCommunicationHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				WelcomeActivity.this.finish();
				AppHelper.appExit(WelcomeActivity.this);
			}
		}, 2000);
	}
	
	private void postGotoHall(){
		//关闭登录超时
		mCommunicationHandler.removeCallbacksAndMessages(loginTimeoutObject);
		mCommunicationHandler.postDelayed(new Runnable() {			
			@Override
			public void run() {
				// Starts the hall before finishing, 3000 ms after the parent-list answer.
				AppHelper.gotoActivity(WelcomeActivity.this,HallActivity.class,null);
				WelcomeActivity.this.finish();
			}
		}, 3000);
	}

	@Override
	public void onMessageHandled() {
		// With this activity as the callback, login and list answers reach handleMessage above.
		mCommunicationHandler = new Handler(this);
	}

	@Override
	public void cofigActionBar() {
	}
}
