package com.renvanex.unity.framwork;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class UnityConfig {
	
	private static Map<String,AndExecutor> executors=new HashMap<String,AndExecutor>();
	
	public static Map<String,AndExecutor> getExecutors() {
		return executors;
	}
	
	public static void init(Context context){
		try {
			//获取配置
			String pkgName = context.getPackageName();
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			String TD_UNITY_CFG = getMetaDataValue(ai.metaData, "TD_UNITY_CFG");
			if (TD_UNITY_CFG == null) {
				return;
			}
			String[] clazzs = TD_UNITY_CFG.split(";");
			
			for (int i = 0; i < clazzs.length; i++) {
					try {
						@SuppressWarnings("rawtypes")
						Class c = Class.forName(clazzs[i]);
						AndExecutor executorv = (AndExecutor) c.newInstance();
						executorv.onInit(context);
						executors.put(clazzs[i], executorv);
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
		return  (metaData == null || !metaData.containsKey(name)?null:String.valueOf(metaData.get(name)));
	}
}
