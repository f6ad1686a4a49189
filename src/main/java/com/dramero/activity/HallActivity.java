/*
 * Builds the hall: an action bar with search and account buttons, and a swipeable pager with one
 * RoomListFragment for each entry of DataManager.mParentList. The pager reads its size and tab
 * titles from that list whenever the adapter is asked, so pages appear only for parents that are
 * already loaded.
 */
package com.dramero.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.dramero.BasicFragmentActivity;
import com.dramero.communication.DataManager;
import com.dramero.fragment.RoomListFragment;
import com.dramero.login.LoginManager;
import com.dramero.qq.R;
import com.dramero.util.AppHelper;

/**
 * The hall: one page of rooms per parent category.
 */
public class HallActivity extends BasicFragmentActivity implements Callback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hall);
		cofigActionBar();
		((ViewPager) findViewById(R.id.pager)).setAdapter(new SectionsPagerAdapter());
	}

	@Override
	public void onMessageHandled() {
		mCommunicationHandler = new Handler(this);
	}

	@Override
	public void cofigActionBar() {
		mActionBar.setTitle(R.string.app_name);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 and 2 are the values onOptionsItemSelected switches on.
		menu.add(0, 1, 0, "搜索").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(0, 2, 0, "我的账号").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			AppHelper.gotoActivity(this, SearchActivity.class, null);
			break;
		case 2:
			// A tourist (user id 0) logs in first; an account sees its own screen.
			AppHelper.gotoActivity(this, LoginManager.getInstance().getUserID() == 0
					? LoginActivity.class : UserInfoActivity.class, null);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * One RoomListFragment per parent, its position as section_number.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter() {
			super(getSupportFragmentManager());
		}

		/**
		 * The pager calls this only when it has no fragment for the position yet. The page learns
		 * which parent it shows from ARG_SECTION_NUMBER; for example, position 2 is the third
		 * parent.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new RoomListFragment();
			Bundle args = new Bundle();
			args.putInt(RoomListFragment.ARG_SECTION_NUMBER, position);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return DataManager.mParentList.size();
		}

		/**
		 * Parent names may carry HTML tags, which are stripped for the tab: "<b>Music</b>" becomes
		 * "Music", and a null name becomes an empty title.
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return AppHelper.delHtml(DataManager.mParentList.get(position).ParentName);
		}
	}
}
