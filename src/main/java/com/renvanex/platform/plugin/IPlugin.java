/*
 * Callbacks a plugin receives: init with a Context, then login, new intent, start/stop,
 * pause/resume and release.
 */
package com.renvanex.platform.plugin;

import android.content.Context;
import android.content.Intent;

/**
 * 插件生命周期
 */
public interface IPlugin {
	void init(Context context);

	void onLogined();

	void onNewIntent(Intent intent);

	void onPause();

	void onRelease();

	void onResume();

	void onStart();

	void onStop();
}
