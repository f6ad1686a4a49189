/*
 * Shows one parent category of rooms as two grids: a strip of groups on top and the rooms of the
 * selected group below, both read from the shared lists in DataManager. mPosition picks the parent
 * entry and mSelectPosition picks the group inside it. Both adapters recompute their counts from
 * these two indexes on every refresh, so neither keeps its own copy of the data. Pulling the room
 * grid sends a group-list request, and the replies come back through handleMessage, which
 * refreshes the matching adapter and ends the pull animation. Tapping a group moves the highlight
 * and reloads the rooms; tapping a room opens the chat room.
 */
package com.dramero.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dramero.BasicFragment;
import com.dramero.activity.ChatRoomActivity;
import com.dramero.communication.DataManager;
import com.dramero.domain.Cmd;
import com.dramero.domain.CmdGroupListAns;
import com.dramero.domain.CmdRoomListAns;
import com.dramero.login.LoginManager;
import com.dramero.qq.R;
import com.dramero.util.AppHelper;

import java.util.ArrayList;

public class RoomListFragment extends BasicFragment implements Handler.Callback{

	public static final String ARG_SECTION_NUMBER = "section_number"; 
	private GridView mClassGridView;
	private PullToRefreshGridView mRoomListGridView;
	private ClassAdapter mClassAdapter;
	private RoomListAdapter mRoomListAdapter;
	/**
	 * Index of the highlighted group within the current parent's group list; it starts at 0, so
	 * the first group is selected until the user taps another.
	 */
	private int mSelectPosition;
	private int mPosition;//父分类
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The section number is used directly as an index into DataManager's parent and group
		// lists; if the key is absent, getInt yields 0, the first parent.
		mPosition = getArguments().getInt(ARG_SECTION_NUMBER);
		View rootView = inflater.inflate(R.layout.fragment_roomlist, container,
				false);
		mClassGridView = (GridView)rootView.findViewById(R.id.gv_class);
		mClassAdapter = new ClassAdapter();
		mClassGridView.setAdapter(mClassAdapter);
		mClassGridView.setOnItemClickListener(mClassAdapter);
		
		mRoomListGridView = (PullToRefreshGridView)rootView.findViewById(R.id.pgv_roomlist);
		mRoomListGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Ends the pull animation after 2000 ms even if no reply arrives, and a reply
				// handled earlier ends it sooner. The request that follows asks for the groups of
				// this parent by its ParentID, with the user id from getRealUserId, which is 0
				// when no profile is stored.
				mCommunicationHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mRoomListGridView.onRefreshComplete();
					}
				}, 2000);
				//上拉刷新
				Cmd.GetGroupList(LoginManager.getInstance().getRealUserId(), DataManager.mParentList.get(mPosition).ParentID);
			}
		});
		mRoomListAdapter = new RoomListAdapter();
		mRoomListGridView.setAdapter(mRoomListAdapter);
		mRoomListGridView.setOnItemClickListener(mRoomListAdapter);
		return rootView;
	}
	
	@Override
	public void onMessageHandled() {
		// Replaces the inherited mCommunicationHandler with one whose callback is this fragment,
		// so messages sent to it reach handleMessage below; the refresh timeout above is posted on
		// this same handler.
		mCommunicationHandler = new Handler(this);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Answers are told apart by their what code. Both end the pull animation, but only the
		// adapter whose data the answer carries is notified.
		switch (msg.what) {
		case Cmd.Cmd_GetDBConfig_GroupListAns:
			mClassAdapter.notifyDataSetChanged();
			mRoomListGridView.onRefreshComplete();
			break;
		case Cmd.Cmd_GetDBConfig_RoomListAns:
			mRoomListAdapter.notifyDataSetChanged();
			mRoomListGridView.onRefreshComplete();
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback, as
		// Handler.Callback defines.
		return false;
	}
	
	/**
	 * 栏目adapter
	 */
	public class ClassAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

		@Override
		public int getCount() {
			// A parent whose groups have not arrived has no entry yet: valueAt past the end throws.
			ArrayList<CmdGroupListAns> datalist = mPosition<DataManager.mGrouplist.size()?DataManager.mGrouplist.valueAt(mPosition):null;
			return datalist==null?0:datalist.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index itself, not the group object; getView looks the data up again from
			// DataManager.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = View.inflate(getActivity(), R.layout.item_roomgroup, null);
			}
			CmdGroupListAns data = DataManager.mGrouplist.valueAt(mPosition).get(position);
			TextView tvGroupName = (TextView)convertView.findViewById(R.id.tv_group_name);
			tvGroupName.setText(AppHelper.delHtml(data.GroupName));
			// The selected group is drawn inverted, with a select_title background and white text,
			// while the others get a transparent background and select_title text.
			if(position==mSelectPosition){
				tvGroupName.setBackgroundResource(R.color.select_title);
				tvGroupName.setTextColor(Color.WHITE);
			}else{
				tvGroupName.setBackgroundResource(R.color.transparent);
				tvGroupName.setTextColor(getActivity().getResources().getColor(R.color.select_title));
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Storing the new index and notifying both adapters makes this grid move its highlight
			// and makes the room grid recount from the newly selected group's rooms.
			mSelectPosition = position;
			notifyDataSetChanged();
			mRoomListAdapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * 房间列表adapter
	 */
	public class RoomListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

		/**
		 * Shared by every cell: ic_room_default shows while a logo loads and when the URL is
		 * empty. Decoded images are kept in memory and on disk, and RGB_565 uses 2 bytes per pixel
		 * instead of 4.
		 */
		DisplayImageOptions mDIOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_room_default).showImageForEmptyUri(R.drawable.ic_room_default).imageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
		
		@Override
		public int getCount() {
			// Walks from parent to selected group to room list and yields 0 as soon as any link is
			// missing, for example when mSelectPosition is 3 but the parent has only 2 groups, or
			// when mRoomList has no entry for that GroupID.
			int size = 0;
			ArrayList<CmdGroupListAns> grouplist = mPosition<DataManager.mGrouplist.size()?DataManager.mGrouplist.valueAt(mPosition):null;
			if(grouplist!=null && mSelectPosition<grouplist.size()){
				CmdGroupListAns data = DataManager.mGrouplist.valueAt(mPosition).get(mSelectPosition);
				if(data!=null){
					ArrayList<CmdRoomListAns> roomlist = DataManager.mRoomList.get(data.GroupID);
					size = roomlist==null?0:roomlist.size();
				}
			}
			return size;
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
			if(convertView==null){
				convertView = View.inflate(getActivity(), R.layout.item_room_grid, null);
			}
			CmdGroupListAns data = DataManager.mGrouplist.valueAt(mPosition).get(mSelectPosition);
			CmdRoomListAns room = DataManager.mRoomList.get(data.GroupID).get(position);
			ImageView ivRoomPic = (ImageView)convertView.findViewById(R.id.tv_room_pic);
			TextView tvRoomName = (TextView)convertView.findViewById(R.id.tv_room_name);
			TextView tvNumber = (TextView)convertView.findViewById(R.id.tv_room_number);
			tvRoomName.setText(AppHelper.delHtml(room.RoomName));
			// Occupancy shown as current/maximum users, for example 12/50.
			tvNumber.setText(room.NowUserCount+"/"+room.MaxUserCount);
			ImageLoader.getInstance().displayImage(room.Url_RoomLogo, ivRoomPic, mDIOptions);
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Finds the room the same way getView does, through the selected group's GroupID, and
			// passes only its RoomID to ChatRoomActivity under the ROOM_ID key.
			CmdGroupListAns data = DataManager.mGrouplist.valueAt(mPosition).get(mSelectPosition);
			CmdRoomListAns room = DataManager.mRoomList.get(data.GroupID).get(position);
			Bundle bundle = new Bundle();
			bundle.putInt(ChatRoomActivity.ROOM_ID, room.RoomID);
			AppHelper.gotoActivity(getActivity(), ChatRoomActivity.class, bundle);
		}
		
	}
}
