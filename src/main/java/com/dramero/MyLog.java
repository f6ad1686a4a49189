/*
 * Thin wrappers over android.util.Log that drop every message unless MyConfiguration.ISDEBUG is
 * set; the one-argument forms log under the default tag.
 */
package com.dramero;

import android.util.Log;

/**
 * Log output under MyConfiguration.DEFAULT_LOG_TAG, written only in debug builds.
 */
public class MyLog {

	public static void i(String msg) {
		if (MyConfiguration.ISDEBUG)
			Log.i(MyConfiguration.DEFAULT_LOG_TAG, msg);
	}

	public static void e(String msg) {
		if (MyConfiguration.ISDEBUG)
			Log.e(MyConfiguration.DEFAULT_LOG_TAG, msg);
	}

	public static void w(String msg) {
		w(MyConfiguration.DEFAULT_LOG_TAG, msg);
	}

	/**
	 * String.valueOf turns a null message into the text "null" before it is logged.
	 */
	public static void w(String tag, String msg) {
		if (MyConfiguration.ISDEBUG)
			Log.w(tag, String.valueOf(msg));
	}
}
