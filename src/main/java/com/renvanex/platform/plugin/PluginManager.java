/*
 * Keeps a static registry of plugins, keyed by class name and created by reflection from a
 * semicolon-separated list, and passes lifecycle events and named function calls on to them. init
 * must run first, because it sets the initialized flag that gates every dispatch method; until
 * then those calls do nothing and isSupportFunction returns false. On the first init, plugins load
 * at once if a local config exists, or else only after the config request succeeds. Later init
 * calls just re-initialize the plugins already loaded.
 */
package com.renvanex.platform.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.renvanex.platform.action.ActionObserver;
import com.renvanex.platform.action.PluginConfigAction;

import java.util.HashMap;

/**
 * 插件管理器
 */
public class PluginManager {

	/**
	 * Keyed by the plugin class name; a name listed twice is created and initialized twice, and
	 * the later instance replaces the earlier one here.
	 */
	private static HashMap<String, IPlugin> plugins = new HashMap<String, IPlugin>();

	/**
	 * Set only by the first init call with a non-empty plugin string; nothing here sets it back to
	 * false.
	 */
	private static boolean initialized = false;

	/**
	 * Empty segments are skipped, so "a.B;;c.D;" tries a.B and c.D only. Each name must be a class
	 * with a no-arg constructor implementing IPlugin. A failure is printed and skipped, so the
	 * remaining plugins still load. The plugin is stored before its init runs, so one whose init
	 * throws stays registered.
	 */
	static void loadPlugins(Context context, String pluginStr) {
		String[] names = pluginStr.split(";");
		for (int i = 0; i < names.length; i++) {
			if (!TextUtils.isEmpty(names[i])) {
				Log.i("PluginManager", "check plugin open " + names[i]);
				if (PluginConfigAction.isPluginOpen(context, names[i])) {
					String pluginName = names[i];
					try {
						IPlugin plugin = (IPlugin) Class.forName(pluginName).newInstance();
						plugins.put(pluginName, plugin);
						Log.i("PluginManager", "load plugin success " + pluginName);
						plugin.init(context);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Only ExtendPlugin instances receive named calls; plain IPlugin entries are skipped.
	 */
	public static void callFunction(String name) {
		if (initialized) {
			for (IPlugin plugin : plugins.values()) {
				if (plugin instanceof ExtendPlugin) {
					Log.i("PluginManager", String.format("%s call function %s", plugin.getClass().getName(), name));
					((ExtendPlugin) plugin).callFunction(name);
				}
			}
		}
	}

	public static void callFunction(String name, String[] args) {
		if (initialized) {
			for (IPlugin plugin : plugins.values()) {
				if (plugin instanceof ExtendPlugin) {
					// Builds log text only; args {"a","b"} gives ", a, b", substring(1) drops the
					// first comma, and the log shows "( a, b )". args must not be null.
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < args.length; i++) {
						sb.append(", " + args[i]);
					}
					Log.i("PluginManager",
							String.format("%s call function %s (%s )", plugin.getClass().getName(), name,
									sb.length() > 0 ? sb.substring(1) : ""));
					((ExtendPlugin) plugin).callFunction(name, args);
				}
			}
		}
	}

	/** 添加拓展插件 */
	public static void init(final Context context, final String pluginStr) {
		// A null or empty plugin string makes init do nothing and leaves initialized false.
		if (!TextUtils.isEmpty(pluginStr)) {
			// On repeat calls, pluginStr is ignored and only already-loaded plugins get the new
			// context.
			if (initialized) {
				for (IPlugin plugin : plugins.values()) {
					plugin.init(context);
				}
			} else {
				// Captured as final so the observer below can decide whether loading is still
				// pending.
				final boolean loaded = PluginConfigAction.hasLocalConfig(context);
				if (loaded) {
					loadPlugins(context, pluginStr);
				}
				PluginConfigAction action = new PluginConfigAction(context);
				action.setPlugins(pluginStr);
				action.addObserver(new ActionObserver(action) {
					@Override
					public void onSuccess(Object result) {
						// Replaces the stored config with the request result.
						PluginConfigAction.resetConfig(context);
						PluginConfigAction.saveConfig(context, result);
						// plugins not loaded from the local config yet are loaded once the request succeeds
						if (!loaded) {
							loadPlugins(context, pluginStr);
						}
					}
				});
				action.execute();
				// Set right after the request starts, not on success, so dispatches before the
				// response reach only plugins loaded from the local config, possibly none.
				initialized = true;
			}

		}
	}

	/**
	 * Returns on the first ExtendPlugin that claims the name; HashMap iteration order decides
	 * which plugin gets logged.
	 */
	public static boolean isSupportFunction(String name) {
		if (initialized) {
			for (IPlugin plugin : plugins.values()) {
				if (plugin instanceof ExtendPlugin && ((ExtendPlugin) plugin).isSupportFunction(name)) {
					Log.i("PluginManager", String.format("%s is support function %s", plugin.getClass().getName(), name));
					return true;
				}
			}
		}
		return false;
	}

	public static void onLogined() {
		if (initialized) {
			for (IPlugin plugin : plugins.values()) {
				plugin.onLogined();
			}
		}
	}

	public static void onNewIntent(Intent intent) {
		if (initialized) {
			for (IPlugin plugin : plugins.values()) {
				plugin.onNewIntent(intent);
			}
		}
	}

	public static void onPause() {
		if (initialized) {
			for (IPlugin plugin : plugins.values()) {
				plugin.onPause();
			}
		}
	}

	public static void onRelease() {
		if (initialized) {
			for (IPlugin plugin : plugins.values()) {
				plugin.onRelease();
			}
		}
	}

	public static void onResume() {
		if (initialized) {
			for (IPlugin plugin : plugins.values()) {
				plugin.onResume();
			}
		}
	}

	public static void onStart() {
		if (initialized) {
			for (IPlugin plugin : plugins.values()) {
				plugin.onStart();
			}

		}
	}

	public static void onStop() {
		if (initialized) {
			for (IPlugin plugin : plugins.values()) {
				plugin.onStop();
			}
		}
	}
}
