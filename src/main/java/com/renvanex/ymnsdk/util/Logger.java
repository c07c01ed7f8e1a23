/*
 * Sends messages to android.util.Log under the tag YmnSdk, which is the tag the tests search for
 * plugin and request lines.
 */
package com.renvanex.ymnsdk.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "YmnSdk";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
