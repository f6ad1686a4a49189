package com.dramero;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The live activities, pushed in onCreate and popped in onDestroy.
 */
public class ActivityHolder {

	private static final List<Activity> mActivities = new ArrayList<Activity>();

	public static synchronized void pushActivity(Activity activity) {
		mActivities.add(activity);
	}

	public static synchronized void popActivity(Activity activity) {
		mActivities.remove(activity);
	}

	/**
	 * Finishes every live activity and forgets them all.
	 */
	public static synchronized void popAllActivity() {
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			activity.finish();
		}
		mActivities.clear();
	}
}
