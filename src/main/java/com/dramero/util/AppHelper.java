/*
 * Static helpers used across screens: cache folders, app exit, navigation, resource lookup by name
 * and small formatting. Several of them read MyApplication.mContext, which must be set before they
 * run.
 */
package com.dramero.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.dramero.ActivityHolder;
import com.dramero.MyApplication;
import com.dramero.MyConfiguration;
import com.dramero.communication.Communication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppHelper {

	/**
	 * 创建缓存目录
	 */
	public static void initDir() {
		// The folders go under the app's private files directory; mkdirs also creates missing
		// parents and does nothing for a folder that already exists.
		File root = MyApplication.mContext.getFilesDir();
		new File(root, MyConfiguration.PATH_CACHE_IMAGE).mkdirs();
		new File(root, MyConfiguration.PATH_CACHE_FILE).mkdirs();
		new File(root, MyConfiguration.PATH_CACHE_CRASHLOG).mkdirs();
	}

	/**
	 * 退出程序: closes every activity and tears the engine down.
	 */
	public static void appExit(Context context) {
		// Every activity is finished first, and then the engine is told to exit.
		ActivityHolder.popAllActivity();
		Communication.getInstance().postExit();
	}

	/**
	 * The dialog is returned unshown; the caller shows and dismisses it.
	 */
	public static Dialog createAppWaitView(Activity activity) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage("请稍候...");
		return dialog;
	}

	public static boolean isEmpty(String text) {
		return TextUtils.isEmpty(text);
	}

	public static boolean isNotEmpty(String text) {
		return !TextUtils.isEmpty(text);
	}

	public static void gotoActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null)
			intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * The drawable of that name, or 0 when there is none.
	 */
	public static int getDrawableId(String name) {
		return MyApplication.mContext.getResources().getIdentifier(name, "drawable",
				MyApplication.mContext.getPackageName());
	}

	/**
	 * The text without its HTML tags.
	 */
	public static String delHtml(String html) {
		// Removes each span from a "<" to the next ">", so "<font color=red>A</font>" gives "A".
		return html == null ? "" : html.replaceAll("<[^>]*>", "");
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String convertTime2Date(long time) {
		// A new formatter is made on each call, because SimpleDateFormat must not be shared
		// between threads. The time is in epoch milliseconds and is shown in the device's time
		// zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	public static long[] getVibratorPattern() {
		// A Vibrator pattern: start at once, buzz for 200 ms, pause for 100 ms, then buzz for 200
		// ms.
		return new long[] { 0, 200, 100, 200 };
	}
}
