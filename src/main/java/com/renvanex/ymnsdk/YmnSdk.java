/*
 * Posts a Runnable to the main thread's queue, even when it is already called on that thread.
 */
package com.renvanex.ymnsdk;

import android.os.Handler;
import android.os.Looper;

public class YmnSdk {

	public static void runOnUiThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
