package com.renvanex.datafun;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Datafun analytics service: logs each event under the tag "Datafun" instead of
 * sending it.
 */
public class Datafun {

	public static void onEvent(String eventId, String stage) {
		Log.i("Datafun", eventId + " " + stage);
	}

	public static void onEvent(String eventId, String stage, Map<String, Object> data) {
		Log.i("Datafun", eventId + " " + stage + " " + data);
	}
}
