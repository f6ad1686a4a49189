/*
 * Shows a fixed text in the shared text layout, with an up arrow in the action bar that finishes
 * the screen. AgreeActivity builds on this onCreate and then swaps in its own title and text.
 */
package com.dramero.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.MenuItem;
import android.widget.TextView;

import com.dramero.BasicFragmentActivity;
import com.dramero.qq.R;

/**
 * About screen: the app's about text.
 */
public class AboutActivity extends BasicFragmentActivity implements Callback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		cofigActionBar();
		((TextView) findViewById(R.id.tv_text)).setText(R.string.about_text);
	}

	@Override
	public void onMessageHandled() {
		// Gives the screen a handler that reports back to it; handleMessage declines every
		// message, so none is consumed here.
		mCommunicationHandler = new Handler(this);
	}

	@Override
	public void cofigActionBar() {
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle("关于");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow closes this screen, and super still runs afterwards.
		case android.R.id.home: {
			finish();
		}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
