/*
 * Reads and writes single values in one private preferences file named by
 * MyConfiguration.APP_NAME, fetched anew on each call from MyApplication.mContext, which must
 * already be set.
 */
package com.dramero.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramero.MyApplication;
import com.dramero.MyConfiguration;

/**
 * The app's one SharedPreferences file.
 */
public class SPHelper {

	private static SharedPreferences sp() {
		return MyApplication.mContext.getSharedPreferences(MyConfiguration.APP_NAME,
				Context.MODE_PRIVATE);
	}

	public static int getIntValue(String key, int defValue) {
		return sp().getInt(key, defValue);
	}

	public static void putIntValue(String key, int value) {
		// commit writes to disk on the calling thread before returning; its success result is
		// dropped here, as in every put and remove in this class.
		sp().edit().putInt(key, value).commit();
	}

	public static long getLongValue(String key) {
		// A missing key reads as 0 here, and getStringValue(key) gives null.
		return sp().getLong(key, 0);
	}

	public static void putLongValue(String key, long value) {
		sp().edit().putLong(key, value).commit();
	}

	public static String getStringValue(String key) {
		return sp().getString(key, null);
	}

	public static String getStringValue(String key, String defValue) {
		return sp().getString(key, defValue);
	}

	public static void putStringValue(String key, String value) {
		sp().edit().putString(key, value).commit();
	}

	public static boolean getBooleanValue(String key, boolean defValue) {
		return sp().getBoolean(key, defValue);
	}

	public static void putBooleanValue(String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}

	public static void removeValue(String key) {
		sp().edit().remove(key).commit();
	}
}
