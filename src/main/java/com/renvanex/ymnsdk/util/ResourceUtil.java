/*
 * Reads and writes the same preferences file as StorageUtil, so its keys share one namespace with
 * keys such as pref.plugin.config.
 */
package com.renvanex.ymnsdk.util;

import android.content.Context;

import com.renvanex.base.util.StorageUtil;

public class ResourceUtil {

	public static void savePreferences(Context context, String key, String value) {
		StorageUtil.putPref(context, key, value);
	}

	public static String readPreferences(Context context, String key) {
		return StorageUtil.getPref(context, key);
	}
}
