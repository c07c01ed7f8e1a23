/*
 * Implements each IPlugin lifecycle callback by writing the call's name to the Android log under
 * the tag RecordingPlugin, so a test can read which calls arrived and in what order.
 */
package com.renvanex.platform;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renvanex.platform.plugin.IPlugin;

/** A plugin for the tests that logs each call PluginManager forwards to it. */
public class RecordingPlugin implements IPlugin {

	private static void record(String call) {
		Log.i("RecordingPlugin", call);
	}

	public void init(Context context) {
		record("init");
	}

	public void onLogined() {
		record("onLogined");
	}

	/**
	 * The intent's action is appended, so an intent without one logs as "onNewIntent null".
	 */
	public void onNewIntent(Intent intent) {
		record("onNewIntent " + intent.getAction());
	}

	public void onPause() {
		record("onPause");
	}

	public void onRelease() {
		record("onRelease");
	}

	public void onResume() {
		record("onResume");
	}

	public void onStart() {
		record("onStart");
	}

	public void onStop() {
		record("onStop");
	}
}
