/*
 * Settings screen that ties two check boxes to the video and audio flags held by SettingManager,
 * and opens the system wireless settings from the network row. Each box is set from its stored
 * flag before its listener is attached, so the first setChecked calls do not write the values
 * back. After that, every toggle writes its new state at once through onCheckedChanged.
 */
package com.dramero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.dramero.BasicFragmentActivity;
import com.dramero.login.SettingManager;
import com.dramero.qq.R;

public class SettingActivity extends BasicFragmentActivity implements Callback,
		OnClickListener,OnCheckedChangeListener {

	CheckBox cbVideo;
	CheckBox cbAudio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		cofigActionBar();
		findViewById(R.id.setting_network).setOnClickListener(this);
		cbVideo=(CheckBox) findViewById(R.id.setting_video_checkbox);
		cbAudio=(CheckBox) findViewById(R.id.setting_audio_checkbox);
		cbVideo.setChecked(SettingManager.getInstance().getOpenVideo());
		cbAudio.setChecked(SettingManager.getInstance().getOpenAudio());
		cbVideo.setOnCheckedChangeListener(this);
		cbAudio.setOnCheckedChangeListener(this);
	}

	@Override
	public void onMessageHandled() {
		// Makes this activity the callback of mCommunicationHandler. No message is acted on here.
		mCommunicationHandler = new Handler(this);
	}

	@Override
	public void cofigActionBar() {
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle("设置");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
		}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.setting_network:
			// Opens the platform's wireless settings screen; nothing is read back from it when the
			// user returns.
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// No message what code is handled; false leaves every message to the Handler's own
		// handling.
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// One listener serves both boxes, so the view id picks which flag to write. Any other id
		// is ignored.
		if(buttonView.getId()==R.id.setting_video_checkbox){
			SettingManager.getInstance().setOpenVideo(isChecked);
		}else if(buttonView.getId()==R.id.setting_audio_checkbox){
			SettingManager.getInstance().setOpenAudio(isChecked);
		}
		
	}
}
