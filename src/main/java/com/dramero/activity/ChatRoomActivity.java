/*
 * Joins one chat room by id and shows its users, chat, horn messages and up to three live mic
 * video panels. onCreate checks the id, arms a 15 s timeout keyed on mTimeoutObject and sends
 * PrepareRoom. handleMessage then receives every answer: the prepare answer opens the room
 * connection and sends LoginRoom, and the login answer cancels the timeout, adds the local user,
 * builds the video panels, starts a 10 s handshake loop and requests the user and mic-order lists.
 * The user lists are shared by the adapters, the spinner and the video code. In the spinner, index
 * 0 is everyone, then the users on mic, then up to five picked users. onDestroy cancels the
 * pending messages, logs out when login succeeded and closes media and the room connection.
 */
package com.dramero.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dramero.BasicFragmentActivity;
import com.dramero.MyLog;
import com.dramero.communication.AudioOutput;
import com.dramero.communication.Communication;
import com.dramero.communication.DataManager;
import com.dramero.communication.VideoRenderView;
import com.dramero.domain.Cmd;
import com.dramero.domain.CmdCaiTiaoNotify;
import com.dramero.domain.CmdChat;
import com.dramero.domain.CmdGetUserListAns;
import com.dramero.domain.CmdGiftListAns;
import com.dramero.domain.CmdGiveAllRoomNotify;
import com.dramero.domain.CmdGiveAns;
import com.dramero.domain.CmdGiveNotify;
import com.dramero.domain.CmdLoginRoomAns;
import com.dramero.domain.CmdMicOrderChangeNotify;
import com.dramero.domain.CmdOnGetAudio;
import com.dramero.domain.CmdPrepareRoomAns;
import com.dramero.domain.CmdUserLogoutNotify;
import com.dramero.domain.CmdUserStateChangeNotify;
import com.dramero.domain.CmdXiaolaba;
import com.dramero.domain.CmdXiaolabaSys;
import com.dramero.emotion.FaceConversionUtil;
import com.dramero.emotion.FaceRelativeLayout;
import com.dramero.login.LoginManager;
import com.dramero.qq.R;
import com.dramero.util.AppHelper;
import com.dramero.util.Constants;
import com.dramero.widget.MyToast;

import java.util.List;
import java.util.Vector;

import org.roisoleil.gifview.GifView;

public class ChatRoomActivity extends BasicFragmentActivity implements Handler.Callback, View.OnClickListener {

	/**
	 * Intent extra key for the room id. A missing extra reads as 0, and onCreate rejects 0 and
	 * finishes.
	 */
	public static final String ROOM_ID="room_id";
	

	/**
	 * 握手
	 */
	private static final int ROOM_SHAKE_HANDS=0;
	/**
	 * 显示或者隐藏Actionbar
	 */
	private static final int MSG_SHOW_OR_HIDE_ACTIONBAR=1;
	/**
	 * Nonzero once onCreate gets past its check. Every room command sent from this class carries
	 * it.
	 */
	int mRoomID;
	/**
	 * Null until the Cmd_LoginAns message arrives and set then whatever its ErrorCode. onDestroy
	 * checks both null and ErrorCode before logging out.
	 */
	CmdLoginRoomAns mCmdLoginRoomAns;
	/**
	 * Latest mic-order notice, stored whole. Only the arrange tab of the user list reads it, and
	 * that tab stays empty while this is null.
	 */
	CmdMicOrderChangeNotify mCmdMicOrderChangeNotify;
	/**
	 * Token passed to postAtTime so that removeCallbacksAndMessages(mTimeoutObject) cancels the 15
	 * s login timeout and no other pending message.
	 */
	Object mTimeoutObject=new Object();
	String mProxyIP;
	/**
	 * Passed to addMedia and replaceFirstMedia whenever a mic panel starts playing.
	 */
	String mavProxyIP;//音视频代理地址

	/**
	 * Right-side menu that holds the user list. TOUCHMODE_NONE means swipes do not open it, so it
	 * opens through showMenu from the menu_user item or the user_watch popup entry.
	 */
	SlidingMenu menu;
	/**
	 * Each detector serves one video panel through the touch listeners set in updateView. Panel 1
	 * handles taps and flings; panels 2 and 3 handle taps and double-tap swaps.
	 */
	private GestureDetector mGestureDetector;
	private GestureDetector mGestureDetector2;
	private GestureDetector mGestureDetector3;
	/**
	 * Input and emoticon panel. The back key is offered to it first, and it is told when the gift
	 * list answer arrives.
	 */
	FaceRelativeLayout mFaceRelativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content exists, so this precedes
		// super.onCreate and setContentView.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);
		
		mRoomID=getIntent().getIntExtra(ROOM_ID, 0);
		if(mRoomID==0){
			MyToast.showToastLong("房间号不正确");
			finish();
			return;
		}

		// Detectors are created here but only take effect once updateView attaches touch listeners
		// after a successful login.
		mGestureDetector = new GestureDetector(this,new MyGestureLintener());
		mGestureDetector2 = new GestureDetector(this,new Video2DoubleTapLintener());
		mGestureDetector3 = new GestureDetector(this,new Video3DoubleTapLintener());



		setContentView(R.layout.activity_chatroom_content);
		cofigActionBar();



		// The sliding menu is attached to the whole window, so the user-list layout sits beside
		// the room content.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		// 设置触摸屏幕的模式
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadowright);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.fragment_chat_room_users);

		// Each Parent holds one RelativeLayout child. Its child 0 wraps the VideoRenderView, child
		// 1 is the name label and child 2 is the audio hint. The Parent's tag holds the user
		// playing there. stopPlayAV, startPlayAV and the audio case rely on this layout.
		vrv1ContainerParent=(RelativeLayout) findViewById(R.id.rl_vrv_1);
		vrv2ContainerParent=(RelativeLayout) findViewById(R.id.rl_vrv_2);
		vrv3ContainerParent=(RelativeLayout) findViewById(R.id.rl_vrv_3);
		vrv1Container=(RelativeLayout) findViewById(R.id.vrv_1);
		vrv2Container=(RelativeLayout) findViewById(R.id.vrv_2);
		vrv3Container=(RelativeLayout) findViewById(R.id.vrv_3);

		findViewById(R.id.rl_chat).setOnClickListener(this);
		findViewById(R.id.where_am_i).setOnClickListener(this);
		findViewById(R.id.rl_horn).setOnClickListener(this);
		findViewById(R.id.room_person_close).setOnClickListener(this);
		mFaceRelativeLayout=(FaceRelativeLayout)findViewById(R.id.FaceRelativeLayout);

		tvChat=(TextView) findViewById(R.id.chatText);
		tvXiaoLaba=(TextView) findViewById(R.id.hornText);
		cbChat=(CheckBox) findViewById(R.id.room_person_checkBox);

		findViewById(R.id.iv_clear).setOnClickListener(this);
		ivChatSelect=findViewById(R.id.chatSelect);
		ivHornSelect=findViewById(R.id.hornSelect);
		vInput=findViewById(R.id.ll_input);

		lvChat=(ListView)findViewById(R.id.lv_chat);
		lvHorn=(ListView)findViewById(R.id.lv_horn);
		lvUsers=(ListView)findViewById(R.id.roomUserList);
		tvUserCount=(TextView) findViewById(R.id.peopleNum);

		// Each adapter doubles as its own click or selection listener, so its row data and click
		// handling read the same lists.
		lvUsers.setAdapter(mUserAdapter);
		lvUsers.setOnItemClickListener(mUserAdapter);

		spUser=(Spinner) findViewById(R.id.room_person_spinner);
		spUser.setAdapter(mUserSpAdapter);
		spUser.setOnItemSelectedListener(mUserSpAdapter);

		gvAllvideo=(GridView)findViewById(R.id.gv_allvideo);
		gvAllvideo.setAdapter(mVideoAdapter);
		gvAllvideo.setOnItemClickListener(mVideoAdapter);

		lvChat.setAdapter(mChatAdapter);
		lvHorn.setAdapter(mHornAdapter);
		etGiveNum=(EditText)findViewById(R.id.room_gift_num_spinner);
		tvMyMoney=(TextView)findViewById(R.id.room_gift_num);

		((EditText)findViewById(R.id.where_edit_text)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				users_filter_key=s.toString().trim();
				mUserAdapter.notifyDataSetChanged();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		((RadioGroup) findViewById(R.id.roomUserListTab)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				users_checkid=checkedId;
				mUserAdapter.notifyDataSetChanged();
			}
		});

		((RadioGroup) findViewById(R.id.roomUserListTab)).check(users_checkid);

		// Login timeout. It is removed when the prepare answer fails, when any login answer
		// arrives and in onDestroy; otherwise after 15 s it shows a toast and finishes.
		mCommunicationHandler.postAtTime(new Runnable() {
			@Override
			public void run() {
				MyToast.showToastShort("无法登录房间");
				finish();
			}
		}, mTimeoutObject, SystemClock.uptimeMillis() + 15000);


		// gvAllvideo is already found, so hiding works here. The bar comes back in updateView
		// after login.
		hideActionbar();
		showWaiteView(true);
		// Starts the join chain. The answer comes back to handleMessage as Cmd_PrepareRoomAns.
		Cmd.PrepareRoom(LoginManager.getInstance().getRealUserId(), mRoomID);


		// Popup with the chat filters and the user-list entry; onClick handles all three.
		View filterView = View.inflate(this, R.layout.chat_room_pop_menu, null);
		filterView.findViewById(R.id.allPopChat).setOnClickListener(this);
		filterView.findViewById(R.id.my_chat_watch).setOnClickListener(this);
		filterView.findViewById(R.id.user_watch).setOnClickListener(this);

		pwChatFilter = new PopupWindow(this);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The popup is half the screen width, for example 540 px on a 1080 px screen. The
		// background drawable lets outside touches dismiss it.
		pwChatFilter.setWidth(displayMetrics.widthPixels / 2);
		pwChatFilter.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pwChatFilter.setBackgroundDrawable(new BitmapDrawable());
		pwChatFilter.setFocusable(true);
		pwChatFilter.setOutsideTouchable(true);
		pwChatFilter.setContentView(filterView);

		findViewById(R.id.rl_chat).setOnClickListener(this);


		// The gift list is requested only while DataManager holds none. Its answer reaches
		// handleMessage as Cmd_GetDBConfig_GiftListAns.
		if(DataManager.mGiftList.size()==0){
			Cmd.getGiftList(LoginManager.getInstance().getRealUserId());
		}

	}

	@Override
	public void onMessageHandled() {
		// Builds the handler whose callback is this activity, so the messages it delivers end up
		// in handleMessage. Timeout, handshake and auto-hide messages go through whichever handler
		// this field holds when they are posted.
		mCommunicationHandler=new Handler(this);
	}

	/**
	 * 将某个在线用户插入到前5位
	 * @param user
	 */
	void intertUserListSelect(CmdGetUserListAns user){
		// The list holds at most 5 picks and the oldest is dropped first, only when a new pick is
		// added.
		boolean instered=true;
		// Spinner position to select when the user is already listed. Anchors take positions 1..n
		// and picks follow. Example: with 2 anchors, a user at picks index 1 gets 2+1+1 = 4.
		int selectID=0;
		for(int i=0;i<mUserListAnchor.size();i++){
			if(user.BaseUserInfo.UserID==mUserListAnchor.get(i).BaseUserInfo.UserID){
				instered=false;
				selectID=i+1;//因为第0位是所有人，所以要加1
				break;
			}
		}
		for(int i=0;i<mUserListSelect.size();i++){
			if(user.BaseUserInfo.UserID==mUserListSelect.get(i).BaseUserInfo.UserID){
				instered=false;
				selectID=mUserListAnchor.size()+1+i;//因为第0位是所有人，所以要加1
				break;
			}
		}

		if(instered){
			// Trims the picks to 4 before appending, so there are at most 5. Example: picks
			// A,B,C,D,E plus F becomes B,C,D,E,F.
			while(mUserListSelect.size()>=5){
				mUserListSelect.remove(0);
			}
			mUserListSelect.add(mUserListSelect.size(), user);
			mUserAdapter.notifyDataSetChanged();
			mUserSpAdapter.notifyDataSetChanged();
			// The new pick is the last spinner row, so selecting getCount()-1 makes it the chat
			// target.
			spUser.setSelection(mUserSpAdapter.getCount()-1);
		}
		else{
			// An existing entry keeps its place and is only reselected.
			mUserAdapter.notifyDataSetChanged();
			spUser.setSelection(selectID);
		}

	}


	@Override
	public void cofigActionBar() {
		// Title placeholder. updateView replaces it with the room name after login.
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_room_action_bar_background));
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle("房间名");
	}



	/**
	 * Also removes any pending auto-hide message, so a hide already done is not repeated later.
	 * The video grid is hidden together with the bar.
	 */
	private void hideActionbar(){
		mCommunicationHandler.removeMessages(MSG_SHOW_OR_HIDE_ACTIONBAR);
		mActionBar.hide();
		gvAllvideo.setVisibility(View.GONE);
	}
	/**
	 * Showing schedules an auto-hide in 3 s. Showing and hiding remove the pending message, so
	 * each show restarts the timer. The video grid follows the bar.
	 */
	private void showActionbar(){
		mCommunicationHandler.removeMessages(MSG_SHOW_OR_HIDE_ACTIONBAR);
		mCommunicationHandler.sendEmptyMessageDelayed(MSG_SHOW_OR_HIDE_ACTIONBAR, 3000);
		mActionBar.show();
		gvAllvideo.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.chat_room_action_bar_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity, and onDestroy then logs out. menu_user hides the bar before
		// opening the user menu.
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
				break;
			case R.id.menu_user:
				hideActionbar();
				menu.showMenu(true);
				break;
       }
		return super.onOptionsItemSelected(item);
	}



	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId())
		{

			//公屏
			case R.id.rl_chat:
				// A tap on the chat tab while the horn list shows switches to chat. A tap while
				// chat already shows toggles the filter popup under the tab.
				if(lvChat.getVisibility() == View.GONE){
					tvChat.setTextColor(getResources().getColor(R.color.select_title));
					tvXiaoLaba.setTextColor(getResources().getColor(R.color.grey_66));
					ivChatSelect.setVisibility(View.VISIBLE);
					ivHornSelect.setVisibility(View.GONE);
					vInput.setVisibility(View.VISIBLE);
					lvChat.setVisibility(View.VISIBLE);
					lvHorn.setVisibility(View.GONE);
				}else {
					if(!pwChatFilter.isShowing()){
						pwChatFilter.showAsDropDown(view, 0, 0);
					}else {
						pwChatFilter.dismiss();
					}
				}
				break;

			//小喇叭
			case R.id.rl_horn:
				// Switching to horn dismisses the filter popup and hides the input row. A tap
				// while horn already shows does nothing.
				if(lvHorn.getVisibility() == View.GONE){
					tvChat.setTextColor(getResources().getColor(R.color.grey_66));
					tvXiaoLaba.setTextColor(getResources().getColor(R.color.select_title));

					pwChatFilter.dismiss();
					ivChatSelect.setVisibility(View.GONE);
					ivHornSelect.setVisibility(View.VISIBLE);
					vInput.setVisibility(View.GONE);
					lvChat.setVisibility(View.GONE);
					lvHorn.setVisibility(View.VISIBLE);
				}
				break;

			case R.id.room_person_close:
				MyToast.showToastLong("切换为对所有人说");
				// Position 0 is everyone, so getSelectUser returns null and sends then use target
				// id 0.
				spUser.setSelection(0);
				break;

			//查看所有聊天
			case R.id.allPopChat:
				// Refilters only when the mode actually changes. The tab label shows the active
				// filter.
				if (showMineChat){
					showMineChat = false;
					tvChat.setText("所有聊天");
					mChatAdapter.notifyDataSetChanged();
				}
				pwChatFilter.dismiss();
				break;

			//查看我的聊天
			case R.id.my_chat_watch:
				// Switches to own-chat mode, where ChatAdapter keeps only items sent by or to the
				// local user.
				if (!showMineChat){
					showMineChat = true;
					tvChat.setText("我的聊天");
					mChatAdapter.notifyDataSetChanged();
					pwChatFilter.dismiss();
				}
				pwChatFilter.dismiss();
				break;

			//查看用户列表
			case R.id.user_watch:
				// Hides the bar before sliding the user menu in, as menu_user does.
				hideActionbar();
				menu.showMenu(true);
				pwChatFilter.dismiss();
				break;

			//查看自己
			case R.id.where_am_i:
				showMe();
				break;

			//清空过滤字符
			case R.id.iv_clear:
				((EditText)findViewById(R.id.where_edit_text)).setText("");
				break;

		}
	}

	/**
	 * 查找到并显示当前用户自己的项目
	 */
	private void showMe(){
		// Switches to the users tab and clears the filter so that mUserListShow equals mUserList
		// in order. Row i of the list then is index i here, and setSelection(i) scrolls to the
		// local user.
		for(int i=0;i<mUserList.size();i++){
			if(mCmdLoginRoomAns.BaseUserInfo.UserID==mUserList.get(i).BaseUserInfo.UserID){
				users_checkid=R.id.users_radio_users;
				((RadioGroup) findViewById(R.id.roomUserListTab)).check(users_checkid);
				((EditText)findViewById(R.id.where_edit_text)).setText("");
				lvUsers.setSelection(i);
				break;
			}
		}
	}



	//============================================
	//发送彩条按钮
	public boolean sendFlower(int id) {

		// Accepts targets whose mic port is from AvPortStart to AvPortStart+2. Example with
		// AvPortStart 8000: ports 8000 and 8002 pass, 8004 (the third panel) fails. Everyone
		// (null) is refused too.
		CmdGetUserListAns user=getSelectUser();
		if(user==null||user.OnlineUserInfo.pMicport>mCmdLoginRoomAns.BaseRoomInfo.AvPortStart+2||user.OnlineUserInfo.pMicport<mCmdLoginRoomAns.BaseRoomInfo.AvPortStart){
			MyToast.showToastShort("彩条只能发给公麦主播");
			return false;
		}
		// getMinUserType picks the type with the lowest order id; type 0 is refused here.
		if(getMinUserType(mCmdLoginRoomAns.BaseUserInfo.UserType, mCmdLoginRoomAns.BaseUserInfo.UserTypeVip, mCmdLoginRoomAns.OnlineUserInfo.UserType2, mCmdLoginRoomAns.OnlineUserInfo.UserType3)==0){
			MyToast.showToastShort("游客不能发送彩条");
			return false;
		}

		// No answer is handled for this send. The resulting Cmd_CaiTiaoNotify adds the item to the
		// chat list.
		Cmd.CaiTiao(mRoomID, mCmdLoginRoomAns.BaseUserInfo.UserID, mCmdLoginRoomAns.SessionID, user.BaseUserInfo.UserID, id);
		MyToast.showToastShort("彩条已发送");
		return true;
	}


	public boolean sendChat(String msg) {

		// Types 0 and 1 may chat publicly but not with the whisper checkbox on.
		if(getMinUserType(mCmdLoginRoomAns.BaseUserInfo.UserType, mCmdLoginRoomAns.BaseUserInfo.UserTypeVip, mCmdLoginRoomAns.OnlineUserInfo.UserType2, mCmdLoginRoomAns.OnlineUserInfo.UserType3)==0||getMinUserType(mCmdLoginRoomAns.BaseUserInfo.UserType, mCmdLoginRoomAns.BaseUserInfo.UserTypeVip, mCmdLoginRoomAns.OnlineUserInfo.UserType2, mCmdLoginRoomAns.OnlineUserInfo.UserType3)==1){
			if(cbChat.isChecked()){
				MyToast.showToastShort("游客和注册用户不能使用悄悄话,请关闭悄悄话");
				return false;
			}
		}

		CmdGetUserListAns user=getSelectUser();

		// Target id 0 means everyone. The last argument carries the whisper checkbox state.
		CmdChat chat=Cmd.chat(mRoomID, mCmdLoginRoomAns.BaseUserInfo.UserID, mCmdLoginRoomAns.SessionID, user==null?0:user.BaseUserInfo.UserID, 0, msg, false, false, cbChat.isChecked());
		//把自己发的消息也加入聊天列表
		Message message=mCommunicationHandler.obtainMessage();
		message.what=Cmd.Cmd_Chat;
		message.obj=chat;
		message.sendToTarget();

		MyToast.showToastShort("消息已发送");
		return true;

	}


	public boolean sendGive(int id) {

		// Types 0 and 1 cannot send gifts.
		if(getMinUserType(mCmdLoginRoomAns.BaseUserInfo.UserType, mCmdLoginRoomAns.BaseUserInfo.UserTypeVip, mCmdLoginRoomAns.OnlineUserInfo.UserType2, mCmdLoginRoomAns.OnlineUserInfo.UserType3)==0||getMinUserType(mCmdLoginRoomAns.BaseUserInfo.UserType, mCmdLoginRoomAns.BaseUserInfo.UserTypeVip, mCmdLoginRoomAns.OnlineUserInfo.UserType2, mCmdLoginRoomAns.OnlineUserInfo.UserType3)==1){
			MyToast.showToastShort("游客和注册用户不能发送礼物");
			return false;
		}
		if(etGiveNum.getText().toString().length()==0){
			MyToast.showToastShort("请先输入礼物数量");
			return false;
		}

		try{
			CmdGetUserListAns user=getSelectUser();
			// Integer.valueOf throws NumberFormatException for non-digits or values beyond int
			// range, for example "abc" or "99999999999". The catch below turns that into a toast
			// and false.
			int count=Integer.valueOf(etGiveNum.getText().toString());
			Cmd.give(mRoomID, mCmdLoginRoomAns.BaseUserInfo.UserID, false, 0.0, mCmdLoginRoomAns.SessionID,"", user==null?0:user.BaseUserInfo.UserID, false, count, id);

			MyToast.showToastShort("礼物已发送");
			return true;
		}catch(Exception ex){
			MyToast.showToastShort("礼物数量输入错误");
			return false;
		}
	}

	private CmdGetUserListAns getSelectUser(){
		// Maps spinner rows back to users, matching UserSpAdapter.getView. Example with 2 anchors:
		// position 2 gives anchor index 1, and position 3 gives picks index 0.
		int position=spUser.getSelectedItemPosition();
		if(position==0)
			return null;
		else if(position<=mUserListAnchor.size())
			return mUserListAnchor.get(position-1);
		else
			return mUserListSelect.get(position-1-mUserListAnchor.size());
	}
	//======================================
	
					
	@Override
	public boolean handleMessage(Message msg) {

		// Returns false on every path, so the Handler's own handleMessage also runs after this.
		switch (msg.what) {
		// Fired 3 s after showActionbar unless another show or hide removed it first.
		case MSG_SHOW_OR_HIDE_ACTIONBAR:
			hideActionbar();
			break;
			
		// Sends one handshake and reschedules itself every 10 s. It is first sent after a
		// successful login, so mCmdLoginRoomAns is set, and onDestroy removes it.
		case ROOM_SHAKE_HANDS:
			Cmd.shakeHandsRoom(mRoomID, LoginManager.getInstance().getRealUserId(), mCmdLoginRoomAns.SessionID);
			mCommunicationHandler.sendEmptyMessageDelayed(ROOM_SHAKE_HANDS, 1000*10);
			break;
		case Cmd.Cmd_PrepareRoomAns:{//准备房间应答

			CmdPrepareRoomAns result=(CmdPrepareRoomAns) msg.obj;
			// On success the room connection opens on HALL_IP at the answer's port before
			// LoginRoom is sent over it. On failure the timeout is removed, since finish follows
			// anyway.
			if(result.ErrorCode==0){
				mProxyIP=result.ProxyIP;
				mavProxyIP=result.avProxyIP;
				

				Communication.getInstance().startRoom(Constants.HALL_IP, result.RoomPort);
				Cmd.LoginRoom(result.RoomID, LoginManager.getInstance().getRealUserId(), LoginManager.getInstance().getRealPwd(), "", LoginManager.getInstance().getUserID()==0, false);
			}
			else{
				
				mCommunicationHandler.removeCallbacksAndMessages(mTimeoutObject);

				cancelWaiteView();
				MyToast.showToastShort("无法获取房间信息");
				finish();
			}
		}break;
		case Cmd.Cmd_LoginAns://登录房间应答
			// The timeout is removed for both success and error answers.
			cancelWaiteView();
			mCommunicationHandler.removeCallbacksAndMessages(mTimeoutObject);
			
			
			mCmdLoginRoomAns=(CmdLoginRoomAns) msg.obj;

			if (mCmdLoginRoomAns.ErrorCode==0) {

				// Adds the local user as an entry built from the login answer. It shares the same
				// BaseUserInfo object, so IsMobile is set on the login answer as well.
				CmdGetUserListAns me=new CmdGetUserListAns();
				me.BaseUserInfo=mCmdLoginRoomAns.BaseUserInfo;
				me.BaseUserInfo.IsMobile=true;
				me.OnlineUserInfo=mCmdLoginRoomAns.OnlineUserInfo;
				onGetOneUser(me);

				// Creates the three VideoRenderViews and AudioOutputs that startPlayAV later looks
				// up inside the panels.
				updateView();
				mCommunicationHandler.sendEmptyMessage(ROOM_SHAKE_HANDS);
				// The server answers with one Cmd_GetUserListAns message per user, each handled
				// below.
				Cmd.getUserList(mRoomID, LoginManager.getInstance().getRealUserId(), mCmdLoginRoomAns.SessionID);
				Cmd.getMicOrderList(mRoomID, LoginManager.getInstance().getRealUserId(), mCmdLoginRoomAns.SessionID);
			}
			else {
				mCommunicationHandler.removeCallbacksAndMessages(mTimeoutObject);
				
				// Codes 1 to 15 index LoginRoomError at code-1, so code 3 reads entry 2. Any other
				// code gets the generic text.
				if(mCmdLoginRoomAns.ErrorCode>0&&mCmdLoginRoomAns.ErrorCode<=15){
					MyToast.showToastShort("无法登录房间:"+Cmd.LoginRoomError[mCmdLoginRoomAns.ErrorCode-1]);
				}
				else{
					MyToast.showToastShort("无法登录房间");
				}
				finish();
			}
			break;
			
			
		case Cmd.Cmd_GetUserListAns:{//用户列表
			CmdGetUserListAns user=(CmdGetUserListAns) msg.obj;
			// Users already present by UserID are ignored by onGetOneUser.
			onGetOneUser(user);
		}break;
		case Cmd.Cmd_UserLoginNotify:{//用户进入房间
			CmdGetUserListAns user_login=(CmdGetUserListAns) msg.obj;
			onGetOneUser(user_login);
			MyToast.showToastShort(user_login.BaseUserInfo.NickName+"进入了房间");
		}break;
			case Cmd.Cmd_UserLogoutNotify: {//用户离开房间
				CmdUserLogoutNotify logout = (CmdUserLogoutNotify) msg.obj;
				// Null when the id is not in mUserList, in which case no toast is shown.
				CmdGetUserListAns userLogout = removeUser(logout.UserID);
				if (userLogout != null)
					MyToast.showToastShort(userLogout.BaseUserInfo.NickName + "离开了房间");
			}
			break;
		case Cmd.Cmd_UserStateChangeNotify:	{//用户状态改变
			CmdUserStateChangeNotify userStateChangeNotify=(CmdUserStateChangeNotify) msg.obj;
			updateUser(userStateChangeNotify);
		}break;
		case Cmd.Cmd_MicOrderListChangeNotify://排麦改变
			// Stored whole; the arrange tab reads UserID0..UserID(Count-1) from it on the next
			// refresh.
			mCmdMicOrderChangeNotify=(CmdMicOrderChangeNotify)msg.obj;
			mUserAdapter.notifyDataSetChanged();
			break;
		case Cmd.Cmd_ON_GET_AUDIO://收到音频
				{
					CmdOnGetAudio audio=(CmdOnGetAudio)msg.obj;
					// Acts only when the port is nonzero and differs from the cached one. It hides
					// all three hints, then shows the hint of the first panel whose bound user
					// plays on that port. The grid is redrawn too.
					if(audio.AudioPort!=0&&mAudioPort!=audio.AudioPort){
						mAudioPort=audio.AudioPort;//缓存audio用户的端口号
						mVideoAdapter.notifyDataSetChanged();//重绘提示边框

						//隐藏提示条
						findViewById(R.id.iv_audio_1).setVisibility(View.GONE);
						findViewById(R.id.iv_audio_2).setVisibility(View.GONE);
						findViewById(R.id.iv_audio_3).setVisibility(View.GONE);
						//显示提示条
						if(vrv1ContainerParent.getTag()!=null&&((CmdGetUserListAns)vrv1ContainerParent.getTag()).OnlineUserInfo.pMicport==mAudioPort){
							((RelativeLayout)(vrv1ContainerParent.getChildAt(0))).getChildAt(2).setVisibility(View.VISIBLE);//显示第一道的提示条
						}
						else if(vrv2ContainerParent.getTag()!=null&&((CmdGetUserListAns)vrv2ContainerParent.getTag()).OnlineUserInfo.pMicport==mAudioPort){
							((RelativeLayout)(vrv2ContainerParent.getChildAt(0))).getChildAt(2).setVisibility(View.VISIBLE);//显示第二道的提示条
						}
						else if(vrv3ContainerParent.getTag()!=null&&((CmdGetUserListAns)vrv3ContainerParent.getTag()).OnlineUserInfo.pMicport==mAudioPort){
							((RelativeLayout)(vrv3ContainerParent.getChildAt(0))).getChildAt(2).setVisibility(View.VISIBLE);//显示第三道的提示条
						}
					}
				}
			break;
			
		case Cmd.Cmd_Chat:{//聊天消息
			CmdChat chat=(CmdChat) msg.obj;
			// Keeps the quoted value after Text=" or else Src=", up to the last quote. Example:
			// 'Text="hi" />' gives lastIndexOf 8 and substring(6,8) = "hi". Data with neither key
			// stays unchanged. Data is rewritten in place.
			int index=chat.Data.indexOf("Text=\"");
			int index2=chat.Data.indexOf("Src=\"");
			if(index>=0){
				chat.Data=chat.Data.substring(index);
				chat.Data=chat.Data.substring(6, chat.Data.lastIndexOf("\""));
			}
			else if(index2>=0){
				chat.Data=chat.Data.substring(index2);
				chat.Data=chat.Data.substring(5, chat.Data.lastIndexOf("\""));
			}
			
			
			// Scrolls the list to the newest item after the append.
			mChatList.add(chat);
			mChatAdapter.notifyDataSetChanged();
			lvChat.setSelection(mChatList.size());
		}break;
		case Cmd.Cmd_Xiaolaba:{//小喇叭
			CmdXiaolaba xiaolaba=(CmdXiaolaba) msg.obj;
			// User and system horn messages share one list; HornAdapter tells them apart with
			// instanceof.
			mXiaolabaList.add(xiaolaba);
			mHornAdapter.notifyDataSetChanged();
			lvHorn.setSelection(mXiaolabaList.size());
		}break;
		case Cmd.Cmd_XiaolabaSys:{//系统小喇叭
			CmdXiaolabaSys xiaolabaSys=(CmdXiaolabaSys) msg.obj;
			mXiaolabaList.add(xiaolabaSys);
			mHornAdapter.notifyDataSetChanged();
			lvHorn.setSelection(mXiaolabaList.size());
		}break;
		case Cmd.Cmd_GiveAns:{//送礼应答
			CmdGiveAns res=(CmdGiveAns) msg.obj;
			// On success the balance from the answer replaces the cached Money and the label.
			if(res.ErrorCode==0){
				MyToast.showToastShort("礼物已发送成功");

				mCmdLoginRoomAns.OnlineUserInfo.Money=res.UserMoney;
				tvMyMoney.setText(mCmdLoginRoomAns.OnlineUserInfo.Money+"");
			}
			else{
				MyToast.showToastShort("礼物已发送失败");
			}
		}break;
		case Cmd.Cmd_GiveNotify:{//送礼通知
			CmdGiveNotify give=(CmdGiveNotify) msg.obj;
			// Gift notices join the chat list; ChatAdapter renders every item that is not a chat
			// or CaiTiao notice as a gift notice.
			mChatList.add(give);
			mChatAdapter.notifyDataSetChanged();
			lvChat.setSelection(mChatList.size());
		}break;
		case Cmd.Cmd_GiveAllRoomNotify://全房间送礼通知
			CmdGiveAllRoomNotify giveall=(CmdGiveAllRoomNotify) msg.obj;
			updatePaoDao(giveall);
			break;
		case Cmd.Cmd_CaiTiaoNotify:{//彩条通知
			CmdCaiTiaoNotify caitiao=(CmdCaiTiaoNotify) msg.obj;
			mChatList.add(caitiao);
			mChatAdapter.notifyDataSetChanged();
			lvChat.setSelection(mChatList.size());

		}break;
		case Cmd.Cmd_GetDBConfig_GiftListAns://礼物列表
			// Only the face panel is told. Gift names are read from DataManager.mGiftList whenever
			// rows render.
			mFaceRelativeLayout.onGiftDataChange();
			break;



		}
		
		
		return false;
	}

	/**
	 * One animation is reused for every banner. A running one is cancelled, and the listener is
	 * replaced on each call.
	 */
	private TranslateAnimation animation;
	/**
	 * Shows a room-wide gift banner that scrolls from the right edge to fully off the left. It
	 * runs for 20 s with one repeat, so about 40 s in all, and its end listener hides the banner.
	 */
	private void updatePaoDao(CmdGiveAllRoomNotify giveall) {
		final View view=findViewById(R.id.rl_paodao);
		if(view.getVisibility()==View.GONE)
			view.setVisibility(View.VISIBLE);

		if(animation==null)
			animation=new TranslateAnimation(Constants.screen_width, -Constants.screen_width, 0, 0);
		else if(animation.hasStarted()){
			animation.cancel();

		}
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {}		
			@Override
			public void onAnimationRepeat(Animation arg0) {}	
			@Override
			public void onAnimationEnd(Animation arg0) {
				view.setVisibility(View.GONE);		
			}
		});

		ImageView ivHead=(ImageView) view.findViewById(R.id.frog_level);
		TextView tvFromUser=(TextView)view.findViewById(R.id.tv_user_from);
		TextView tvTo=(TextView)view.findViewById(R.id.tv_to);
		TextView tvToUser=(TextView)view.findViewById(R.id.tv_user_to);
		TextView tvSay=(TextView)view.findViewById(R.id.tv_say);

		// The local user is shown as "您" on either side. Other users show the nicknames carried in
		// the notice.
		tvFromUser.setText(giveall.UserID==mCmdLoginRoomAns.BaseUserInfo.UserID?"您":giveall.NickName);
		tvToUser.setText(giveall.TargetUserID==mCmdLoginRoomAns.BaseUserInfo.UserID?"您":giveall.TargetNickName);
		CmdGetUserListAns userFrom=getUser(giveall.UserID);
		if(userFrom!=null){
			ivHead.setBackgroundResource(AppHelper.getDrawableId("head_"+userFrom.BaseUserInfo.HeaderIndex));
			// The badge index is MngState-1, so MngState 1 gives m_0. A sender not in the room
			// gets a plain white head.
			ivHead.setImageResource(AppHelper.getDrawableId("m_"+(userFrom.OnlineUserInfo.MngState-1)));

		}
		else{
			ivHead.setBackgroundResource(R.color.white);
			ivHead.setImageResource(0);
		}

		tvTo.setText("赠送");
		// A null gift lookup falls back to a generic label.
		CmdGiftListAns gift=DataManager.mGiftList.get(giveall.GiftID);
		if(gift!=null){
			// Count, unit and name are concatenated without spaces, for example 3 followed by the
			// gift's unit and name.
			tvSay.setText(""+giveall.Count+gift.GiftUnit+gift.GiftName);
		}else {
			tvSay.setText("礼物");
		}

		animation.setDuration(20000);//设置动画持续时间
		animation.setRepeatCount(1);//设置重复次数
		
		// The animation runs on the inner ll_paodao, while the listener hides the outer rl_paodao.
		findViewById(R.id.ll_paodao).setAnimation(animation);
		animation.startNow();
		
		view.invalidate();
	}

	/**
	 * 更新主界面
	 */
	private void updateView() {
		// Each panel gets a fresh renderer with an AudioOutput in its tag. startPlayAV reads that
		// tag and hands it to addMedia.
		VideoRenderView vrv1=new VideoRenderView(this);
		VideoRenderView vrv2=new VideoRenderView(this);
		VideoRenderView vrv3=new VideoRenderView(this);

		vrv1Container.removeAllViews();
		vrv1Container.addView(vrv1);
		vrv1.setTag(new AudioOutput());
		vrv2Container.removeAllViews();
		vrv2Container.addView(vrv2);
		vrv2.setTag(new AudioOutput());
		vrv3Container.removeAllViews();
		vrv3Container.addView(vrv3);
		vrv3.setTag(new AudioOutput());


		// The gift count defaults to 1, and the balance shows the login answer's Money.
		etGiveNum.setText("1");
		tvMyMoney.setText(mCmdLoginRoomAns.OnlineUserInfo.Money+"");
		mActionBar.setTitle(mCmdLoginRoomAns.BaseRoomInfo.RoomName);
		
		// Shows the bar with the room name, with the usual 3 s auto-hide.
		showActionbar();

		// Panel 1's listener returns the detector's result. MyGestureLintener returns true from
		// onDown, so the detector keeps receiving the rest of each gesture.
		vrv1ContainerParent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		// Panels 2 and 3 use listeners that return false from onDown, so being clickable lets the
		// view itself take the down event and keep receiving the gesture.
		vrv2ContainerParent.setClickable(true);
		vrv2ContainerParent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector2.onTouchEvent(event);
			}
		});

		vrv3ContainerParent.setClickable(true);
		vrv3ContainerParent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector3.onTouchEvent(event);
			}
		});
	}

	/**
	 * 停止播放音视频
	 * @param user
	 */
	private void stopPlayAV(CmdGetUserListAns user){
		//如果用户为空，直接返回
		if(user==null)
			return;
		
		//遍历三个容器视图，找到该用户并停止播放
		for(int i=0;i<3;i++){
			// Scans all three panels. The panel index follows the Parent, not the original mic
			// slot, because switchVideoView moves tags and views together.
			RelativeLayout videoContiner;
			if(i==0){
				videoContiner=vrv1ContainerParent;
			}
			else if(i==1){
				videoContiner=vrv2ContainerParent;
			}
			else{
				videoContiner=vrv3ContainerParent;
			}

			// Child path Parent > layout > container > renderer, the same as in startPlayAV.
			VideoRenderView vrv=(VideoRenderView) (((RelativeLayout)(((RelativeLayout)(videoContiner.getChildAt(0))).getChildAt(0))).getChildAt(0));
			TextView tvName=(TextView) ((RelativeLayout)videoContiner.getChildAt(0)).getChildAt(1);
			Object userObj=videoContiner.getTag();
			if(userObj!=null){
				CmdGetUserListAns beforeUser=(CmdGetUserListAns)userObj;
				// Compares by reference, so only the exact object bound by startPlayAV matches. A
				// different object with the same UserID does not.
				if(beforeUser==user){
					beforeUser.OnlineUserInfo.isPlay=false;
					// Closes the mic port's stream and blanks the renderer. Clearing the tag frees
					// the panel, so the next startPlayAV uses addMedia.
					Communication.getInstance().closeOneMedia(beforeUser.OnlineUserInfo.pMicport);//停止播放当前mic
					vrv.cleared=true;//清空画面
					videoContiner.setTag(null);//清空视频容器的缓存
					tvName.setText("当前无人");
					tvName.setVisibility(View.VISIBLE);//设置昵称显示

					((RelativeLayout)videoContiner.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);//关闭提示

					//特殊处理audio
					mAudioPort=0;
					mVideoAdapter.notifyDataSetChanged();//缩图提示边框取消
					break;
				}					
			}		
		}
	}
	
	/**
	 * 在mic播放用户
	 * @param index 需要播放的mic索引，从0到2
	 * @param user 带有OnlineUserInfo的CmdGetUserListAns用户对象
	 */
	private void startPlayAV(int index,CmdGetUserListAns user){
		// Plays the user's pMicport in panel 0, 1 or 2. Other indexes return without change.
		MyLog.e("startPlayAV "+index);
		if(index<0||index>2)
			return;
		
		RelativeLayout videoContiner;
		if(index==0){
			videoContiner=vrv1ContainerParent;
		}
		else if(index==1){
			videoContiner=vrv2ContainerParent;
		}
		else{
			videoContiner=vrv3ContainerParent;
		}
	
		
		VideoRenderView vrv=(VideoRenderView) (((RelativeLayout)(((RelativeLayout)(videoContiner.getChildAt(0))).getChildAt(0))).getChildAt(0));
		AudioOutput ao=(AudioOutput) vrv.getTag();
		TextView tvName=(TextView) ((RelativeLayout)videoContiner.getChildAt(0)).getChildAt(1);
		
		int userid=LoginManager.getInstance().getRealUserId();
		// A busy panel keeps its stream and swaps the port with replaceFirstMedia; a free panel
		// opens a new stream bound to this renderer and AudioOutput.
		if(videoContiner.getTag()!=null){
			CmdGetUserListAns beforeUser=(CmdGetUserListAns)videoContiner.getTag();
			// The replaced user is marked as not playing, so the grid allows starting them again.
			beforeUser.OnlineUserInfo.isPlay=false;
			Communication.getInstance().replaceFirstMedia(beforeUser.OnlineUserInfo.pMicport,mavProxyIP, user.OnlineUserInfo.pMicport);
		}
		else {
			Communication.getInstance().addMedia(mavProxyIP, user.OnlineUserInfo.pMicport, userid, vrv, ao);
		}
		
		vrv.cleared=false;

		// The tag binding is what stopPlayAV, the single-tap handlers and the audio hint look up.
		videoContiner.setTag(user);//绑定用户
		
		user.OnlineUserInfo.isPlay=true;
		// The label shows "nickname(id)", for example "Tom(1234)".
		tvName.setText(user.BaseUserInfo.NickName+"("+user.BaseUserInfo.UserID+")");
		tvName.setVisibility(View.VISIBLE);//设置昵称显示
		

		((RelativeLayout)videoContiner.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);//关闭提示
		
		//特殊处理audio
		mAudioPort=0;
		mVideoAdapter.notifyDataSetChanged();//缩图提示边框取消
	}
	
	/**
	 * 切换两个video区域的View
	 * @param i 切换的索引
	 */
	private void switchVideoView(int i){

		// i=1 swaps panels 1 and 2, and i=2 swaps panels 1 and 3; other values do nothing. Tags
		// move with the views so each Parent's tag still names the user shown in it.
		if(i==1||i==2){
			if(i==1){
				View v1=vrv1ContainerParent.getChildAt(0);
				View v2=vrv2ContainerParent.getChildAt(0);
				Object object=vrv1ContainerParent.getTag();
				vrv1ContainerParent.setTag(vrv2ContainerParent.getTag());
				vrv2ContainerParent.setTag(object);
				// Both Parents are emptied before re-adding, because a view cannot be added while
				// it still has a parent.
				vrv1ContainerParent.removeAllViews();
				vrv2ContainerParent.removeAllViews();
				vrv1ContainerParent.addView(v2);
				vrv2ContainerParent.addView(v1);

			}
			else{
				View v1=vrv1ContainerParent.getChildAt(0);
				View v3=vrv3ContainerParent.getChildAt(0);
				Object object=vrv1ContainerParent.getTag();
				vrv1ContainerParent.setTag(vrv3ContainerParent.getTag());
				vrv3ContainerParent.setTag(object);
				vrv1ContainerParent.removeAllViews();
				vrv3ContainerParent.removeAllViews();
				vrv1ContainerParent.addView(v3);
				vrv3ContainerParent.addView(v1);

			}
		}	
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {


		}
		else if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
		}
	}


	
	
	//============USER LIST============
	
	/**
	 * 当前所有人
	 */
	ListView lvUsers;
	/**
	 * Shows the size of mUserList, set on each user-list refresh.
	 */
	TextView tvUserCount;
	/**
	 * 当前所有聊天对象下拉列表
	 */
	private Spinner spUser;
	
	/**
	 * Final fields initialised before onCreate runs, so the adapters exist when the views are
	 * bound.
	 */
	private final UserSpAdapter mUserSpAdapter=new UserSpAdapter();
	private final UserListAdapter mUserAdapter=new UserListAdapter();
	
	/**
	 * Starts on the all-users tab; showMe also switches back to it.
	 */
	private int users_checkid=R.id.users_radio_users;
	/**
	 * Empty means no filtering; otherwise rows must contain this text in the nickname or decimal
	 * id.
	 */
	private String users_filter_key="";

	/**
	 * 所有在线用户
	 */
	private final List<CmdGetUserListAns> mUserList=new Vector<CmdGetUserListAns>();
	/**
	 * 当前显示的用户
	 */
	private final List<CmdGetUserListAns> mUserListShow=new Vector<CmdGetUserListAns>();
	/**
	 * 上麦用户
	 */
	private final List<CmdGetUserListAns> mUserListAnchor=new Vector<CmdGetUserListAns>();
	/**
	 * 前5位选中的在线用户
	 */
	private final List<CmdGetUserListAns> mUserListSelect=new Vector<CmdGetUserListAns>();
	
	/**
	 * Linear search of mUserList by UserID; null when absent.
	 */
	private CmdGetUserListAns getUser(int userID){
		for(int i=0;i<mUserList.size();i++){
			if(mUserList.get(i).BaseUserInfo.UserID==userID)
				return mUserList.get(i);
		}
		return null;
	}
	
	/**
	 * Adds a user to mUserList, which is kept sorted by ascending getMinOrderID and then ascending
	 * UserID. Null users, users without BaseUserInfo and duplicate UserIDs are ignored.
	 */
	private void onGetOneUser(CmdGetUserListAns user) {
		
		if(user==null||user.BaseUserInfo==null)
			return;
		
		// The first user goes in directly, without the adapter refresh or the mic check done
		// below.
		if(mUserList.size()==0){
			mUserList.add(user);
		}
		else {

			//如果用户列表里已经存在，则不添加
			for(int i=0;i<mUserList.size();i++){
				if(user.BaseUserInfo.UserID==mUserList.get(i).BaseUserInfo.UserID){
					return;
				}
			}

			// Walks from the end and inserts after the first entry with a lower order, or an equal
			// order and lower id. Example: orders [1,3,3] with ids 10,40,60 and a new order-3 user
			// with id 50 goes between ids 40 and 60.
			int minOrder=getMinOrderID(user.BaseUserInfo.UserType, user.BaseUserInfo.UserTypeVip, user.OnlineUserInfo.UserType2, user.OnlineUserInfo.UserType3);
			for(int i=mUserList.size()-1;i>=0;i--){
				CmdGetUserListAns one=mUserList.get(i);
				int minOrder_inlist=getMinOrderID(one.BaseUserInfo.UserType, one.BaseUserInfo.UserTypeVip, one.OnlineUserInfo.UserType2, one.OnlineUserInfo.UserType3);

				if(minOrder>minOrder_inlist||(minOrder==minOrder_inlist&&user.BaseUserInfo.UserID>one.BaseUserInfo.UserID)){
					mUserList.add(i+1, user);
					break;
				}
				else if (i==0){
					//如果所有人都不大，插入到第0位
					mUserList.add(0, user);
					break;
				}
			}
			mUserAdapter.notifyDataSetChanged();
			// Starts playback and adds the user to the anchor list if they join already on a mic.
			updateListAnchor(user);
		}		
	}

	private void updateUser(CmdUserStateChangeNotify userStateChangeNotify) {
		for(int i=0;i<mUserList.size();i++){
			// The whole OnlineUserInfo is replaced. The local pMicport is carried over, so that a user
			// leaving the mic closes the port they played on; isPlay is recomputed by updateListAnchor.
			if(mUserList.get(i).BaseUserInfo.UserID==userStateChangeNotify.UserID){
				userStateChangeNotify.Online.pMicport=mUserList.get(i).OnlineUserInfo.pMicport;
				mUserList.get(i).OnlineUserInfo=userStateChangeNotify.Online;
				

				updateListAnchor(mUserList.get(i));
				
				// The toast repeats on every state change received while the user's MicState is 2
				// or more.
				if(mUserList.get(i).OnlineUserInfo.MicState>=2)
					MyToast.showToastShort(mUserList.get(i).BaseUserInfo.NickName+"上麦啦");	
			}	
		}

		// All three adapters refresh once after the loop, whether or not the id was found.
		mUserAdapter.notifyDataSetChanged();
		mVideoAdapter.notifyDataSetChanged();
		mUserSpAdapter.notifyDataSetChanged();
	}


	/**
	 * 从用户列表中删除某个用户
	 * @param userID 要删除的用户ID
	 */
	private CmdGetUserListAns removeUser(int userID) {
		// Removes the id from all three lists. Playback for an anchor stops before the entry is
		// dropped, since stopPlayAV matches the object bound to a panel.
		CmdGetUserListAns user = null;
		for(int i=0;i<mUserList.size();i++){
			if(mUserList.get(i).BaseUserInfo.UserID==userID){
				user = mUserList.remove(i);
			}
		}
		for(int i=0;i<mUserListAnchor.size();i++){
			if(mUserListAnchor.get(i).BaseUserInfo.UserID==userID){
				//停止播放该用户
				stopPlayAV(mUserListAnchor.get(i));
				mUserListAnchor.remove(i);
			}
		}
		for(int i=0;i<mUserListSelect.size();i++){
			if(mUserListSelect.get(i).BaseUserInfo.UserID==userID){
				mUserListSelect.remove(i);
			}
		}
		
		mUserAdapter.notifyDataSetChanged();
		mVideoAdapter.notifyDataSetChanged();
		mUserSpAdapter.notifyDataSetChanged();
		
		return user;
	}
	
	
	/**
	 * The four types are compared by their DataManager order ids; the smallest order ranks the
	 * user.
	 */
	private int getMinOrderID(int userType,int userTypeVip,int userType2,int userType3){
		int order1= DataManager.getOrderID(userType);
		int order2= DataManager.getOrderID(userTypeVip);
		int order3= DataManager.getOrderID(userType2);
		int order4= DataManager.getOrderID(userType3);
		return Math.min(Math.min(order1, order2), Math.min(order3, order4));
	}
	/**
	 * Returns the type whose order id is lowest. Ties favour userType, then userTypeVip, userType2
	 * and userType3. Example: orders (5,2,2,9) return userTypeVip.
	 */
	private int getMinUserType(int userType,int userTypeVip,int userType2,int userType3){
		int order1= DataManager.getOrderID(userType);
		int order2= DataManager.getOrderID(userTypeVip);
		int order3= DataManager.getOrderID(userType2);
		int order4= DataManager.getOrderID(userType3);
		
		int min=Math.min(Math.min(order1, order2), Math.min(order3, order4));
		if(min==order1)
			return userType;
		else if(min==order2)
			return userTypeVip;
		else if(min==order3)
			return userType2;
		else 
			return userType3;
	}
		
	/**
	 * 更新上麦用户列表
	 * @param user
	 */
	private synchronized void updateListAnchor(CmdGetUserListAns user){
		//如果有用户下麦了，清空这个人的暂用mic和绑定数据
		for(int i=0;i<mUserListAnchor.size();i++){
			// The first anchor below MicState 2 is stopped, announced and removed, and the method
			// returns there. At most one anchor leaves per call, and the passed user is not
			// handled in that call.
			if(mUserListAnchor.get(i).OnlineUserInfo.MicState<2){
				stopPlayAV(mUserListAnchor.get(i));

				MyToast.showToastShort(mUserListAnchor.get(i).BaseUserInfo.NickName+"下麦啦");

				mUserListAnchor.remove(i);
				return;
			}
		}


		// Mic state picks the panel and port. State 2 gives panel 0 at AvPortStart, state 3 gives
		// panel 1 at +2, and state 4 gives panel 2 at +4. Example with AvPortStart 9000: 9000,
		// 9002 and 9004. States above 4 get no port or panel here.
		if(user.OnlineUserInfo.MicState>=2){



			//上麦的话，如果没有播放他，那么就播放他
			if(user.OnlineUserInfo.MicState==2){//上的公麦，暂用0号mic
				user.OnlineUserInfo.pMicport=mCmdLoginRoomAns.BaseRoomInfo.AvPortStart;
				startPlayAV(0, user);
			}
			else if (user.OnlineUserInfo.MicState==3) {
				user.OnlineUserInfo.pMicport=mCmdLoginRoomAns.BaseRoomInfo.AvPortStart+2;
				startPlayAV(1, user);
			}
			else if (user.OnlineUserInfo.MicState==4) {
				user.OnlineUserInfo.pMicport=mCmdLoginRoomAns.BaseRoomInfo.AvPortStart+4;
				startPlayAV(2, user);
			}


			// Playback above has already been started. A user already listed is not added again.
			for(int i=0;i<mUserListAnchor.size();i++){
				//如果新上的用户在列表中已经存在，则不用添加
				if(user.BaseUserInfo.UserID==mUserListAnchor.get(i).BaseUserInfo.UserID){
					return;
				}
			}
						
			if(mUserListAnchor.size()==0){
				//如果列表中没有用户
				mUserListAnchor.add(user);
				mVideoAdapter.notifyDataSetChanged();
			}
			else {
					// Keeps anchors sorted by ascending pMicport, scanning from the end like
					// onGetOneUser does.
					for(int i=mUserListAnchor.size()-1;i>=0;i--){
						CmdGetUserListAns one=mUserListAnchor.get(i);
						if(user.OnlineUserInfo.pMicport>one.OnlineUserInfo.pMicport){
							mUserListAnchor.add(i+1, user);
							break;
						}
						else if (i==0){
							//如果所有人都不大，插入到第0位
							mUserListAnchor.add(0, user);
							break;
						}
					}
					
				mVideoAdapter.notifyDataSetChanged();
			}
			
			// Position 1 is the first anchor, so a lone anchor becomes the chat target.
			if(mUserListAnchor.size()==1){//列表只有一人时，选中该用户
				spUser.setSelection(1);
			}
			mUserSpAdapter.notifyDataSetChanged();
				
			
		}
	}


	
	/**
	 * Drives the side user list. notifyDataSetChanged rebuilds mUserListShow for the current tab
	 * and filter before telling the ListView, so every refresh goes through it.
	 */
	public class UserListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

		@Override
		public void notifyDataSetChanged() {
			tvUserCount.setText(mUserList.size()+"");
			mUserListShow.clear();
			switch (users_checkid) {
			// Anchor tab: users with MicState 2 or more that pass the filter. Example: filter "12"
			// matches id 3125.
			case R.id.users_radio_anchor:
				for(int i=0;i<mUserList.size();i++){
					if(mUserList.get(i).OnlineUserInfo.MicState>=2){
						if(users_filter_key.length()==0)
							mUserListShow.add(mUserList.get(i));	
						else if(users_filter_key.length()>0&&(mUserList.get(i).BaseUserInfo.NickName.contains(users_filter_key)||String.valueOf(mUserList.get(i).BaseUserInfo.UserID).contains(users_filter_key)))
							mUserListShow.add(mUserList.get(i));		
					}
						
				}					
				break;
			// Arrange tab follows the mic-order list in order and ignores the text filter. Ids not
			// in the room are skipped.
			case R.id.users_radio_arrange:
				if(mCmdMicOrderChangeNotify!=null){
					for(int i=0;i<mCmdMicOrderChangeNotify.Count;i++){
						// Reads the keys UserID0, UserID1, and so on, up to Count-1.
						int userID=(Integer) mCmdMicOrderChangeNotify.List.get("UserID"+i);
						CmdGetUserListAns user=getUser(userID);
						if(user!=null)
							mUserListShow.add(user);
					}
				}				
				break;
			// Manage tab: users with MngState 1 or more that pass the filter.
			case R.id.users_radio_manage:
				for(int i=0;i<mUserList.size();i++){
					if(mUserList.get(i).OnlineUserInfo.MngState>=1){
						if(users_filter_key.length()==0)
							mUserListShow.add(mUserList.get(i));
						else if(users_filter_key.length()>0&&(mUserList.get(i).BaseUserInfo.NickName.contains(users_filter_key)||String.valueOf(mUserList.get(i).BaseUserInfo.UserID).contains(users_filter_key)))
							mUserListShow.add(mUserList.get(i));										
					}			
				}
				break;
			case R.id.users_radio_users:
				for(int i=0;i<mUserList.size();i++){
					if(users_filter_key.length()==0)
						mUserListShow.add(mUserList.get(i));
					else if(users_filter_key.length()>0&&(mUserList.get(i).BaseUserInfo.NickName.contains(users_filter_key)||String.valueOf(mUserList.get(i).BaseUserInfo.UserID).contains(users_filter_key)))
						mUserListShow.add(mUserList.get(i));	

				}
				break;
			}
			
			
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mUserListShow.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself; rows are read from mUserListShow directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView=View.inflate(ChatRoomActivity.this, R.layout.item_chat_room_users, null);
				viewHolder=new ViewHolder();
				viewHolder.ivMe=(ImageView) convertView.findViewById(R.id.im_here);
				viewHolder.ivOrder=(ImageView) convertView.findViewById(R.id.frog_level);
				viewHolder.ivHead=(ImageView) convertView.findViewById(R.id.manager_level);
				viewHolder.ivMic=(ImageView) convertView.findViewById(R.id.on_anchor);
				viewHolder.ivMobile=(ImageView) convertView.findViewById(R.id.users_mobile_flag);
				viewHolder.tvArea=(TextView) convertView.findViewById(R.id.user_area);
				viewHolder.tvName=(TextView) convertView.findViewById(R.id.user_name);

				convertView.setTag(viewHolder);
			} else {
				viewHolder=(ViewHolder) convertView.getTag();
			}

			CmdGetUserListAns user=mUserListShow.get(position);
			// The ranking type chooses both the u_ badge and the name colour.
			int min_usertype=getMinUserType(user.BaseUserInfo.UserType, user.BaseUserInfo.UserTypeVip, user.OnlineUserInfo.UserType2, user.OnlineUserInfo.UserType3);
			if(user.BaseUserInfo.UserID==LoginManager.getInstance().getRealUserId()){//是当前用户自己
				viewHolder.ivMe.setVisibility(View.VISIBLE);
			}
			else{//其他用户
				viewHolder.ivMe.setVisibility(View.INVISIBLE);
			}
			viewHolder.tvName.setText(mUserListShow.get(position).BaseUserInfo.NickName);
			// Managers and users whose ranking type is above 1 get a red name; others get grey
			// 71,71,71.
			if(user.OnlineUserInfo.MngState>=1||min_usertype>1)
				viewHolder.tvName.setTextColor(getResources().getColor(R.color.red));
			else
				viewHolder.tvName.setTextColor(Color.rgb(71,71,71));
			viewHolder.tvArea.setText(mUserListShow.get(position).OnlineUserInfo.IP);
			if(user.OnlineUserInfo.MicState>0){
				viewHolder.ivMic.setVisibility(View.VISIBLE);
				// The mic icon is v_ plus MicState, for example v_2; MicState 0 hides it.
				viewHolder.ivMic.setImageResource(AppHelper.getDrawableId("v_"+user.OnlineUserInfo.MicState));
			}
			else{
				viewHolder.ivMic.setVisibility(View.GONE);
			}
					
			viewHolder.ivHead.setBackgroundResource(AppHelper.getDrawableId("head_"+user.BaseUserInfo.HeaderIndex));
			// The badge index is MngState-1, as in updatePaoDao.
			viewHolder.ivHead.setImageResource(AppHelper.getDrawableId("m_"+(user.OnlineUserInfo.MngState-1)));
			viewHolder.ivOrder.setImageResource(AppHelper.getDrawableId("u_"+min_usertype));

			if(user.BaseUserInfo.IsMobile)
				viewHolder.ivMobile.setVisibility(View.VISIBLE);
			else
				viewHolder.ivMobile.setVisibility(View.INVISIBLE);
		
			
			return convertView;
		}
		
		class ViewHolder{
			public ImageView ivMe;
			public ImageView ivOrder;
			public ImageView ivHead;
			public ImageView ivMic;
			public ImageView ivMobile;
			public TextView tvArea;
			public TextView tvName;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Closes the menu and makes the tapped user the chat target through
			// intertUserListSelect, if they are still in the room.
			CmdGetUserListAns user=mUserListShow.get(position);

			menu.showContent(true);

			for(int i=0;i<mUserList.size();i++){
				if(mUserList.get(i).BaseUserInfo.UserID==user.BaseUserInfo.UserID){
					intertUserListSelect(user);
					break;
				}
			}
			
		}
	}
	
	
	public class UserSpAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener,SpinnerAdapter{

		@Override
		public int getCount() {
			// One row for everyone, plus anchors and picks, capped at 15. Example: 3 anchors and 5
			// picks give 9.
			return Math.min(mUserListAnchor.size()+mUserListSelect.size()+1, 15);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView=View.inflate(ChatRoomActivity.this, R.layout.simple_spinner_default_item, null);
			}
			// Row mapping matches getSelectUser: row 0 is everyone, anchors follow, then picks.
			if(position==0){
				((TextView)convertView).setText("所有人");
			}
			else if(position<=mUserListAnchor.size()){
				((TextView)convertView).setText(mUserListAnchor.get(position-1).BaseUserInfo.NickName);
			}
			else{
				((TextView)convertView).setText(mUserListSelect.get(position-1-mUserListAnchor.size()).BaseUserInfo.NickName);
			}
			return convertView;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
		
	}
	
	//============END USER LIST============




	/**
	 * 聊天消息
	 */
	ChatAdapter mChatAdapter=new ChatAdapter();
	/**
	 * 小喇叭
	 */
	HornAdapter mHornAdapter=new HornAdapter();
	
	/**
	 * 所有聊天消息
	 */
	private final  List<Object> mChatList=new Vector<Object>();
	/**
	 * 处理后的聊天消息
	 */
	private final List<Object> mChatListShow=new Vector<Object>();
	/**
	 * 小喇叭内容
	 */
	private final List<Object> mXiaolabaList=new Vector<Object>();
	
	private TextView tvChat,tvXiaoLaba;
	View ivChatSelect,ivHornSelect;
	View vInput;
	ListView lvHorn,lvChat;
	CheckBox cbChat;
	EditText etGiveNum;
	TextView tvMyMoney;
	
	PopupWindow pwChatFilter;
	/**
	 * True shows only the chat items sent by or to the local user.
	 */
	public boolean showMineChat = false;


	/**
	 * Renders mChatList through mChatListShow, which notifyDataSetChanged rebuilds. Items are
	 * CmdChat, CmdCaiTiaoNotify or CmdGiveNotify.
	 */
	public class ChatAdapter extends BaseAdapter{


		@Override
		public void notifyDataSetChanged() {
			// Refilters from scratch on every refresh. Items that are neither chat nor CaiTiao are
			// read as gift notices.
			mChatListShow.clear();
			if(showMineChat){
				for(int i=0;i<mChatList.size();i++){
					Object chat=mChatList.get(i);
					int UserID;
					int TargetUserID;
					if(chat instanceof CmdChat){
						CmdChat chatMessage=(CmdChat) chat;
						UserID=chatMessage.UserID;
						TargetUserID=chatMessage.TargetUserID;
					}
					else if(chat instanceof CmdCaiTiaoNotify){
						CmdCaiTiaoNotify mCmdCaiTiaoNotify=(CmdCaiTiaoNotify)chat;
						UserID=mCmdCaiTiaoNotify.sUserID;
						TargetUserID=mCmdCaiTiaoNotify.dUserID;
					}
					else{
						CmdGiveNotify mCmdGiveNotify=(CmdGiveNotify)chat;
						UserID=mCmdGiveNotify.UserID;
						TargetUserID=mCmdGiveNotify.TargetUserID;
					}
					if(UserID==mCmdLoginRoomAns.BaseUserInfo.UserID||TargetUserID==mCmdLoginRoomAns.BaseUserInfo.UserID){
						mChatListShow.add(chat);
					}				
				}		
			}
			else{
				
				mChatListShow.addAll(mChatList);
			}
			super.notifyDataSetChanged();
		}



		@Override
		public int getCount() {		
			return mChatListShow.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView=View.inflate(ChatRoomActivity.this, R.layout.item_message_chat, null);
				viewHolder=new ViewHolder();
				viewHolder.ivOrder=(ImageView) convertView.findViewById(R.id.frog_level);
				viewHolder.ivOrder2=(ImageView) convertView.findViewById(R.id.frog_level_to);
				viewHolder.tvFromUser=(TextView) convertView.findViewById(R.id.tv_user_from);
				viewHolder.tvTo=(TextView) convertView.findViewById(R.id.tv_to);
				viewHolder.tvToUser=(TextView) convertView.findViewById(R.id.tv_user_to);
				viewHolder.tvSay=(TextView) convertView.findViewById(R.id.tv_say);
				viewHolder.tvHide=(TextView) convertView.findViewById(R.id.tv_qiaoqiao);

				viewHolder.tvContent=(TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.tvDate=(TextView) convertView.findViewById(R.id.tv_date);
				viewHolder.gif=(GifView) convertView.findViewById(R.id.gifview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			
			Object chat=mChatListShow.get(position);
			int UserID;
			int TargetUserID;
			if(chat instanceof CmdChat){
				CmdChat chatMessage=(CmdChat) chat;
				UserID=chatMessage.UserID;
				TargetUserID=chatMessage.TargetUserID;
				// Whisper chats show the whisper tag.
				if(chatMessage.isSlient){
					viewHolder.tvHide.setVisibility(View.VISIBLE);
				}else {
					viewHolder.tvHide.setVisibility(View.GONE);
				}
				viewHolder.tvTo.setText("对");
				viewHolder.tvSay.setText("说:");
				viewHolder.tvSay.setVisibility(View.VISIBLE);

				// Emoticon codes in the parsed Data become image spans.
				SpannableString spannableString=FaceConversionUtil.getInstace().getExpressionString(ChatRoomActivity.this, chatMessage.Data);
				viewHolder.tvContent.setText(spannableString);
				viewHolder.tvContent.setVisibility(View.VISIBLE);
				viewHolder.gif.setVisibility(View.GONE);
			}
			else if(chat instanceof CmdCaiTiaoNotify){
				CmdCaiTiaoNotify mCmdCaiTiaoNotify=(CmdCaiTiaoNotify)chat;
				UserID=mCmdCaiTiaoNotify.sUserID;
				TargetUserID=mCmdCaiTiaoNotify.dUserID;
				viewHolder.tvHide.setVisibility(View.GONE);
				viewHolder.tvTo.setText("对");
				viewHolder.tvSay.setText("说:");
				viewHolder.tvSay.setVisibility(View.VISIBLE);
				viewHolder.tvContent.setVisibility(View.GONE);
				viewHolder.gif.setVisibility(View.VISIBLE);


				// A CaiTiao notice shows the flower_ID animation filling the row and no text
				// content.
				viewHolder.gif.getLayoutParams().height=ViewGroup.LayoutParams.MATCH_PARENT;
				viewHolder.gif.getLayoutParams().width=ViewGroup.LayoutParams.MATCH_PARENT;
				viewHolder.gif.setMovieResource(AppHelper.getDrawableId("flower_"+mCmdCaiTiaoNotify.ID));
				
			}
			else{
				CmdGiveNotify mCmdGiveNotify=(CmdGiveNotify)chat;
				UserID=mCmdGiveNotify.UserID;
				TargetUserID=mCmdGiveNotify.TargetUserID;
				viewHolder.tvHide.setVisibility(View.GONE);
				viewHolder.tvTo.setText("赠送");
				CmdGiftListAns gift=DataManager.mGiftList.get(mCmdGiveNotify.GiftID);
				if(gift!=null){
					// Shows count, unit, name and total price, Count*Price. Example: 3 of a
					// 10-coin gift shows 30.
					viewHolder.tvContent.setText(mCmdGiveNotify.Count+gift.GiftUnit+gift.GiftName+",价值"+mCmdGiveNotify.Count*gift.Price+"金币");	
				}
				else{
					viewHolder.tvContent.setText("礼物");
				}
				viewHolder.tvContent.setVisibility(View.VISIBLE);
				viewHolder.tvSay.setVisibility(View.GONE);

				viewHolder.gif.setVisibility(View.VISIBLE);

				// Gift animations are 72 dp, for example 144 px at density 2.
				viewHolder.gif.getLayoutParams().height=(int) (72*Constants.screen_density);
				viewHolder.gif.getLayoutParams().width=(int) (72*Constants.screen_density);
				// Gift animations are named give_ plus GiftID+100, so GiftID 3 gives give_103.
				viewHolder.gif.setMovieResource(AppHelper.getDrawableId("give_"+(mCmdGiveNotify.GiftID+100)));
			}
			
			// A sender not in mUserList gets no badge and an empty name.
			CmdGetUserListAns userFrom=getUser(UserID);
			if(userFrom!=null){
				int min_usertype=getMinUserType(userFrom.BaseUserInfo.UserType, userFrom.BaseUserInfo.UserTypeVip, userFrom.OnlineUserInfo.UserType2, userFrom.OnlineUserInfo.UserType3);
				viewHolder.ivOrder.setImageResource(AppHelper.getDrawableId("u_"+min_usertype));
				viewHolder.tvFromUser.setText(UserID==mCmdLoginRoomAns.BaseUserInfo.UserID?"您":userFrom.BaseUserInfo.NickName);
			}
			else{
				viewHolder.ivOrder.setImageResource(0);
				viewHolder.tvFromUser.setText("");
			}

			CmdGetUserListAns userTo=getUser(TargetUserID);
			if(userTo!=null){
				int min_usertype=getMinUserType(userTo.BaseUserInfo.UserType, userTo.BaseUserInfo.UserTypeVip, userTo.OnlineUserInfo.UserType2, userTo.OnlineUserInfo.UserType3);
				viewHolder.ivOrder2.setImageResource(AppHelper.getDrawableId("u_"+min_usertype));
				viewHolder.tvToUser.setText(TargetUserID==mCmdLoginRoomAns.BaseUserInfo.UserID?"您":userTo.BaseUserInfo.NickName);
			}
			else if(TargetUserID==0){
				viewHolder.ivOrder2.setImageResource(0);
				viewHolder.tvToUser.setText("大家");
			}
			else{
				viewHolder.ivOrder2.setImageResource(0);
				viewHolder.tvToUser.setText("");
			}

			return convertView;
		}
		
		public class ViewHolder{
			public ImageView ivHead;
			public ImageView ivMic;
			public ImageView ivHead2;
			public ImageView ivMic2;
			
			public TextView tvDate;
			public TextView tvHide;
			public TextView tvFromUser;
			public TextView tvTo;
			public TextView tvSay;
			public TextView tvToUser;
			public ImageView ivOrder;
			public ImageView ivOrder2;

			
			public TextView tvContent;
			
			public GifView gif;
		}
		
	}
	
	/**
	 * Renders mXiaolabaList. System entries show only type and content; user entries also show
	 * sender, room and time.
	 */
	public class HornAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mXiaolabaList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView=View.inflate(ChatRoomActivity.this, R.layout.item_xiaolaba, null);
				viewHolder=new ViewHolder();
				
				viewHolder.tvType=(TextView) convertView.findViewById(R.id.message_type);
				viewHolder.tvTitle=(TextView) convertView.findViewById(R.id.message_title);
				viewHolder.tvContent=(TextView) convertView.findViewById(R.id.message_content);
				viewHolder.tvDate=(TextView) convertView.findViewById(R.id.message_date);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
	
			Object xiaolaba=mXiaolabaList.get(position);
			if(xiaolaba instanceof CmdXiaolabaSys) {
				CmdXiaolabaSys xlb=(CmdXiaolabaSys)xiaolaba;
				// Type 0 and any other value get different labels.
				viewHolder.tvType.setText(xlb.Type==0?"赠送礼物小喇叭":"系统小喇叭");
				viewHolder.tvTitle.setText("");
				
				SpannableString spannableString=FaceConversionUtil.getInstace().getExpressionString(ChatRoomActivity.this, xlb.Content);
				viewHolder.tvContent.setText(spannableString);
				
				viewHolder.tvDate.setText("");
				
				viewHolder.tvTitle.setVisibility(View.GONE);
				viewHolder.tvDate.setVisibility(View.GONE);
			}
			else {
				CmdXiaolaba xlb=(CmdXiaolaba) xiaolaba;			
				
				//按天计的日期（25569为1970-01-01）转为毫秒，并减去8小时时差
				long time=Math.round(((xlb.Time-25569)*24*3600*1000)-1000*60*60*8);
				
				viewHolder.tvType.setText(xlb.getTypeString());
				viewHolder.tvTitle.setText(xlb.NickName+"("+xlb.UserID+"):");
				// User horn content is HTML and is parsed here; system content goes through
				// emoticon conversion instead.
				viewHolder.tvContent.setText(Html.fromHtml(xlb.Content));		
				viewHolder.tvDate.setText("["+xlb.RoomName+"("+xlb.RoomID+")]"+AppHelper.convertTime2Date(time));
				
				viewHolder.tvTitle.setVisibility(View.VISIBLE);
				viewHolder.tvDate.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
		
		
		public class ViewHolder {

			public TextView tvType;
			public TextView tvTitle;
			public TextView tvContent;
			public TextView tvDate;
		}
		
	}
	
	//==============================


	public class VideoAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

		@Override
		public int getCount() {
			// One cell per anchor, in mUserListAnchor order.
			return mUserListAnchor.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView=View.inflate(ChatRoomActivity.this, R.layout.all_videos_item, null);
			}
			View currentVideoView = convertView.findViewById(R.id.iv_liveVideo);
			View colorView = convertView.findViewById(R.id.ly_videoBackground);

			CmdGetUserListAns anchor=mUserListAnchor.get(position);
			
			// MicState below 5 gets a red frame, otherwise green.
			if(anchor.OnlineUserInfo.MicState<5){
				colorView.setBackgroundResource(R.color.red);
			}
			else {
				colorView.setBackgroundResource(R.color.green);
			}
			
			//关闭黑图
			currentVideoView.setVisibility(View.GONE);
			
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Anchors start at spinner row 1, so position+1 also makes this anchor the chat
			// target.
			CmdGetUserListAns anchor=mUserListAnchor.get(position);
			
			hideActionbar();
			
			spUser.setSelection(position+1);
			if(anchor.OnlineUserInfo.isPlay){
				MyToast.showToastShort("已经在播放");
			}
			else if(anchor.OnlineUserInfo.MicState>4&&!mCmdLoginRoomAns.OnlineUserInfo.PMicRight){
				MyToast.showToastShort("你没有打开私麦的权限");
			}
			else if(anchor.OnlineUserInfo.pMicport<1){
				MyToast.showToastShort("端口号不正确");
			}
			else{
				// Every start from the grid uses panel 0 and replaces whatever plays there.
				startPlayAV(0, anchor);
			}				
		}
		
	}

	public class Video2DoubleTapLintener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if(vrv2ContainerParent.getTag()!=null)
				intertUserListSelect((CmdGetUserListAns)vrv2ContainerParent.getTag());
			return true;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Swaps panel 2 with panel 1, bringing this stream into panel 1.
			switchVideoView(1);
			return false;
			
		}
		
	}

	
	public class Video3DoubleTapLintener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			if(vrv3ContainerParent.getTag()!=null)
				intertUserListSelect((CmdGetUserListAns)vrv3ContainerParent.getTag());
			return true;
		}
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Swaps panel 3 with panel 1.
			switchVideoView(2);		
			return false;	
		}		
	}

	public class MyGestureLintener extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}


		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			if(vrv1ContainerParent.getTag()!=null)
				intertUserListSelect((CmdGetUserListAns) vrv1ContainerParent.getTag());
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			// Double tap on panel 1 is consumed without effect.
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {

			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			// A downward fling (positive velocityY) shows the bar; any other direction hides it.
			if(velocityY>0){
				showActionbar();
			}
			else {
				hideActionbar();
			}
			return true;
		}
	}
	

	//============监听回退键===============
		protected void dialog() {
			// Confirming calls finish, so onDestroy logs out and closes media; cancel only closes
			// the dialog.
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage("确认退出房间吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					finish();
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				// Back goes to the face panel first; if it did not handle it, the exit dialog
				// opens. Returning true stops the default back action.
				if(!mFaceRelativeLayout.onBack())
					dialog();
				break;
			default:
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}
		//=================================================

		@Override
		protected void onDestroy() {
			// Pending timeout and handshake messages are removed first so none runs after the room
			// closes.
			mCommunicationHandler.removeCallbacksAndMessages(mTimeoutObject);
			mCommunicationHandler.removeMessages(ROOM_SHAKE_HANDS);
			// Logs out only after a successful login; a failed or missing login answer skips it.
			if(mCmdLoginRoomAns!=null&&mCmdLoginRoomAns.ErrorCode==0)
				//注销
				Cmd.logoutRoom(mRoomID, LoginManager.getInstance().getRealUserId(), mCmdLoginRoomAns.SessionID);

			//停止所有音视频
			Communication.getInstance().stopMedia();
			
			// Media stops before the room connection closes.
			Communication.getInstance().stopRoom();//关闭房间连接
			
			super.onDestroy();
		}

		//所有上麦视频
		private final VideoAdapter mVideoAdapter=new VideoAdapter();
		
		
	/**
	 * Inner containers that receive a fresh VideoRenderView in updateView.
	 */
	private RelativeLayout vrv1Container;
	private RelativeLayout vrv2Container;
	private RelativeLayout vrv3Container;
	
	//三个容器的父容器
	private RelativeLayout vrv1ContainerParent;
	/**
	 * Each Parent's tag holds the user bound by startPlayAV, or null when the panel is free.
	 */
	private RelativeLayout vrv2ContainerParent;
	private RelativeLayout vrv3ContainerParent;
	
	//记录当前播放的音频
	private int mAudioPort;
	
	/**
	 * Thumbnail grid of anchors, shown and hidden together with the action bar.
	 */
	private GridView gvAllvideo;
	
	int position_my=0;
}
