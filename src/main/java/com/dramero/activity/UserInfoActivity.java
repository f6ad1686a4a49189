/*
 * Account screen for the signed-in user. It shows the avatar, nickname, id, grade and UserTypeVip
 * value from LoginManager's UserInfo, links to the settings and about screens, and offers a
 * log-out menu item. When the user id is 0 or there is no UserInfo, onCreate finishes at once
 * without setting a layout. Logging out sends a logout command, clears the stored password and
 * user info, and returns to WelcomeActivity, which starts a new hall login.
 */
package com.dramero.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramero.BasicFragmentActivity;
import com.dramero.domain.Cmd;
import com.dramero.domain.UserInfo;
import com.dramero.login.LoginManager;
import com.dramero.qq.R;
import com.dramero.util.AppHelper;
import com.dramero.util.BitmapHelper;

public class UserInfoActivity extends BasicFragmentActivity implements Callback,
		OnClickListener {

	ImageView ivHead;
	TextView tvNickname;
	TextView tvUserid;
	TextView tvLevel;
	TextView tvEmail;
	/**
	 * A reference to LoginManager's user info taken in onCreate; the text views are filled from
	 * it.
	 */
	UserInfo mUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both conditions are needed: the layout and every view below are set up only for a
		// logged-in user who has user info.
		if (LoginManager.getInstance().getUserID() != 0
				&& LoginManager.getInstance().getUserInfo() != null) {
			mUserInfo=LoginManager.getInstance().getUserInfo();
			setContentView(R.layout.activity_user_info);
			cofigActionBar();
			findViewById(R.id.rl_user).setOnClickListener(this);
			findViewById(R.id.rl_setting).setOnClickListener(this);
			findViewById(R.id.btn_about).setOnClickListener(this);
			
			ivHead=(ImageView) findViewById(R.id.iv_head);
			tvNickname=(TextView) findViewById(R.id.tv_nickname);
			tvUserid=(TextView) findViewById(R.id.tv_userid);
			tvLevel=(TextView) findViewById(R.id.tv_level);
			tvEmail=(TextView) findViewById(R.id.tv_email);

			// The avatar is looked up by resource name from HeaderIndex, for example HeaderIndex
			// 1001 gives "head_1001". A result of 0 or less falls back to head_1001.
			int head_id = AppHelper.getDrawableId("head_"
					+ LoginManager.getInstance().getUserInfo().HeaderIndex);
			if (head_id <= 0) {
				head_id = R.drawable.head_1001;
			}
			// The image is decoded, given corners of radius 10, then shown as a BitmapDrawable.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), head_id);
			Bitmap roundedBitmap=BitmapHelper.getRoundedCornerBitmap(bitmap,10.0F);
			ivHead.setImageDrawable(new BitmapDrawable(roundedBitmap));
			// Only the decoded source is recycled here; the view holds roundedBitmap.
			bitmap.recycle();
			
			tvNickname.setText(mUserInfo.NickName);
			tvUserid.setText(mUserInfo.UserID+"");
			tvLevel.setText(mUserInfo.Grade+"");
			tvEmail.setText(mUserInfo.UserTypeVip+"");
		} else {
			finish();
		}

	}

	@Override
	public void onMessageHandled() {
		mCommunicationHandler = new Handler(this);
	}

	@Override
	public void cofigActionBar() {
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle("我的账号");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is handled in onOptionsItemSelected.
		menu.add(0, 1, 0, "注销").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1: {
			// log out while the user id and session are still set
			Cmd.logoutHall(0, LoginManager.getInstance().getUserID(),
					LoginManager.getInstance().getSessionID());
			// Order matters: the current id is saved as the previous id before setUserID(0) clears
			// it, and the previous password is emptied, so the next login starts from id 0.
			LoginManager.getInstance().setBeforeUserID(
					LoginManager.getInstance().getUserID());
			LoginManager.getInstance().setBeforePwd("");
			LoginManager.getInstance().setUserID(0);
			LoginManager.getInstance().setPwd("");
			LoginManager.getInstance().setRealPwd("");
			LoginManager.getInstance().clearUserInfo();
			// Finishes this screen before opening WelcomeActivity.
			finish();
			AppHelper.gotoActivity(this, WelcomeActivity.class,null);
		}
			break;
		case android.R.id.home: {
			finish();
		}
			break;
		}
		// Both handled items still fall through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_setting:
			AppHelper.gotoActivity(this, SettingActivity.class, null);
			break;
		case R.id.btn_about:
			AppHelper.gotoActivity(this, AboutActivity.class, null);
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// No message what code is handled; false leaves every message to the Handler.
		return false;
	}
}
