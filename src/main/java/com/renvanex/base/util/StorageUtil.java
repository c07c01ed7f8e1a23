/*
 * Wraps a single private SharedPreferences file shared by all callers of putPref and getPref, and
 * adds checks for files and external storage.
 */
package com.renvanex.base.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 本地存储：preferences与外部存储
 */
public class StorageUtil {
    private static final String PREF_NAME = "renvanex_sdk";

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static void putPref(Context context, String key, String value) {
        // commit writes synchronously, so the value is on disk when this returns; a null value
        // removes the key.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getPref(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExternalStorageDir() {
        // For example, a directory path /storage/emulated/0 comes back as /storage/emulated/0/
        // with the trailing separator.
        return Environment.getExternalStorageDirectory().getPath() + File.separator;
    }
}
