/*
 * Shows a toast through the application context, so callers need no activity; the calling thread
 * needs a Looper, as Toast requires.
 */
package com.dramero.widget;

import android.widget.Toast;

import com.dramero.MyApplication;

public class MyToast {

	public static void showToastShort(String text) {
		Toast.makeText(MyApplication.mContext, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastLong(String text) {
		Toast.makeText(MyApplication.mContext, text, Toast.LENGTH_LONG).show();
	}
}
