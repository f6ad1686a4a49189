/*
 * Stand-in for the SlidingMenu library, which no package registry serves: only the members that
 * ChatRoomActivity calls. The menu is an overlay on the right of the activity's content, added to
 * the window so that the activity finds the menu's views; showMenu/showContent show and hide it.
 * Touch modes, shadow and fade are accepted and not drawn.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int RIGHT = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_WINDOW = 0;

	private int mBehindOffset;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	/**
	 * The part of the content left uncovered on the left while the menu shows.
	 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				getResources().getDisplayMetrics().widthPixels - mBehindOffset,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, params);
	}

	public void setMenu(int layoutId) {
		removeAllViews();
		inflate(getContext(), layoutId, this);
	}

	public void showMenu(boolean animate) {
		setVisibility(View.VISIBLE);
	}

	public void showContent(boolean animate) {
		setVisibility(View.GONE);
	}
}
