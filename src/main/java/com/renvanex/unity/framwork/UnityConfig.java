/*
 * Builds a registry of executors from the TD_UNITY_CFG meta-data entry in the app's manifest. Each
 * semicolon-separated class name is loaded by reflection, instantiated, initialized with the
 * context and stored under that name.
 */
package com.renvanex.unity.framwork;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class UnityConfig {
	
	/**
	 * Keyed by class name, and init adds to it without clearing, so calling init again replaces
	 * entries that have the same name.
	 */
	private static Map<String,AndExecutor> executors=new HashMap<String,AndExecutor>();
	
	public static Map<String,AndExecutor> getExecutors() {
		return executors;
	}
	
	public static void init(Context context){
		try {
			//获取配置
			String pkgName = context.getPackageName();
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			String cfg = getMetaDataValue(ai.metaData, "TD_UNITY_CFG");
			if (cfg == null) {
				return;
			}
			String[] classNames = cfg.split(";");
			
			for (int i = 0; i < classNames.length; i++) {
					try {
						Class<?> c = Class.forName(classNames[i]);
						// The class needs a public no-arg constructor and must implement
						// AndExecutor; any failure skips only that name and logs the stack trace.
						AndExecutor executor = (AndExecutor) c.newInstance();
						executor.onInit(context);
						executors.put(classNames[i], executor);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			
			System.out.println(executors);
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private static String getMetaDataValue(Bundle metaData, String name) {
		// Any meta-data value type becomes a string, e.g. "a.B;c.D" stays as is; an absent key or
		// missing bundle gives null, so init registers nothing.
		return  (metaData == null || !metaData.containsKey(name)?null:String.valueOf(metaData.get(name)));
	}
}
