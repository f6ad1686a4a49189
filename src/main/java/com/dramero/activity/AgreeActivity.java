package com.dramero.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dramero.qq.R;

/**
 * Agreement screen: the about screen with the text a user agrees to by registering.
 */
public class AgreeActivity extends AboutActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle("用户协议");
		((TextView) findViewById(R.id.tv_text)).setText(R.string.agree_text);
	}
}
