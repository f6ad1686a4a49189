/*
 * Lets the user look up a chat room by its number. The search button in the action bar's custom
 * view sends a room request, and the answer comes back as a Message to handleMessage. A found room
 * is shown as one tile; tapping the tile opens ChatRoomActivity with that room id, and an error
 * answer shows a toast instead. The result container is emptied both before each request and when
 * each answer arrives, so it holds at most one tile.
 */
package com.dramero.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramero.BasicFragmentActivity;
import com.dramero.domain.Cmd;
import com.dramero.domain.CmdPrepareRoomAns;
import com.dramero.login.LoginManager;
import com.dramero.qq.R;
import com.dramero.util.AppHelper;
import com.dramero.widget.MyToast;

public class SearchActivity extends BasicFragmentActivity implements
		Callback, OnClickListener {

	private Button mButton;
	private EditText mEditText;
	/**
	 * Holds the search result tile. It is found in onCreate and emptied by both doSearch and
	 * handleMessage.
	 */
	private LinearLayout rlView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		rlView = (LinearLayout) findViewById(R.id.rl_search);
		// Runs after setContentView and binds mButton and mEditText from the custom view; doSearch
		// reads mEditText, so this must happen first.
		cofigActionBar();
	}

	@Override
	public void onMessageHandled() {
		// With this activity as the Handler.Callback, messages sent to mCommunicationHandler reach
		// handleMessage below.
		mCommunicationHandler = new Handler(this);
	}

	@Override
	public void cofigActionBar() {
		mActionBar.setCustomView(R.layout.search_title_bar);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		// The title is blanked so that only the custom search bar shows in the action bar.
		mActionBar.setTitle("");
		View view = mActionBar.getCustomView();
		mButton = (Button) view.findViewById(R.id.btn_search);
		mEditText = (EditText) view.findViewById(R.id.et_search);
		mButton.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
		}
			break;
		}
		// Home still falls through to the superclass after finish().
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_search:
			doSearch();
			break;
		}
	}

	/**
	 * The previous result is cleared on every search. Empty or whitespace-only input only shows a
	 * toast and sends nothing. Otherwise the trimmed text is sent as an integer room number, and
	 * the wait view stays up until the answer arrives. Text that is no int, such as letters or
	 * "3000000000", matches no room and sends nothing.
	 */
	private void doSearch() {
		rlView.removeAllViews();
		String key = mEditText.getText().toString().trim();
		if (key.length() == 0) {
			MyToast.showToastShort("请先输入房间号");
		} else {
			try {
				Cmd.PrepareRoom(LoginManager.getInstance().getRealUserId(),
						Integer.valueOf(key));
			} catch (NumberFormatException e) {
				MyToast.showToastShort("未检索到匹配的房间");
				return;
			}
			showWaiteView();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// answer to the room lookup
		case Cmd.Cmd_PrepareRoomAns:{
			// The cast relies on the sender putting a CmdPrepareRoomAns in obj for this what code.
			final CmdPrepareRoomAns result = (CmdPrepareRoomAns) msg.obj;
			cancelWaiteView();
			rlView.removeAllViews();
			// ErrorCode 0 means the room was found. The tile's name text is the numeric RoomID,
			// for example 1234 shows as "1234".
			if(result.ErrorCode==0){
				View view=View.inflate(this, R.layout.item_room_grid, null);
				TextView tvRoomName=(TextView) view.findViewById(R.id.tv_room_name);
				tvRoomName.setText(String.valueOf(result.RoomID));
				rlView.addView(view);
				view.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						Bundle bundle=new Bundle();
						// result is final, so the click listener captures this answer's RoomID
						// even if a later search replaces the tile.
						bundle.putInt(ChatRoomActivity.ROOM_ID, result.RoomID);
						AppHelper.gotoActivity(SearchActivity.this, ChatRoomActivity.class,bundle);
					}});
			}else{
				MyToast.showToastShort("未检索到匹配的房间");
			}
		}
			break;
		}
		// Returning false lets the Handler still run its own handleMessage after this callback.
		return false;
	}
}
