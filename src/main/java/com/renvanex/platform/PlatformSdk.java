/*
 * Entry point driven by the host activity. init stores the activity, reads the application
 * meta-data, registers device info, loads the plugins named by the plugins property and reports
 * 100; if the meta-data can't be read it reports 101 and stops. Lifecycle calls are forwarded to
 * PluginManager, except onActivityResult, which goes only to the payment plugin. The platform id,
 * name and version are read from that payment plugin and are null until one has registered.
 */
package com.renvanex.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renvanex.base.device.DeviceIdManager;
import com.renvanex.base.device.DeviceInfo;
import com.renvanex.platform.plugin.PluginManager;

/**
 * SDK入口：读取配置，初始化设备信息与插件，转发生命周期
 */
public class PlatformSdk {
	private static PlatformSdk instance = new PlatformSdk();

	/**
	 * application的meta-data，init之前为null
	 */
	private static Bundle metaData;

	Activity activity;

	public static PlatformSdk getInstance() {
		return instance;
	}

	public static void setListener(PlatformSdkListener listener) {
		PaymentInterface.listener = listener;
	}

	public static String getPropertie(String name) {
		// Any stored type becomes text through String.valueOf, so a boolean true reads as "true",
		// which is what AppConfig.isDebug compares against. Before init, when the application has
		// no meta-data, or for a missing key, the result is null.
		return (metaData == null || !metaData.containsKey(name) ? null : String.valueOf(metaData.get(name)));
	}

	public void init(Activity activity) {
		this.activity = activity;
		try {
			metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			PaymentInterface.getListener().onCallBack(101, "read meta-data failure");
			return;
		}
		DeviceIdManager.setDeviceInfo(activity, new DeviceInfo(activity));
		PluginManager.init(activity, getPropertie("plugins"));
		PaymentInterface.getListener().onCallBack(100, "init success");
	}

	public String getPlatformId() {
		return PaymentInterface.getInstance().payment == null ? null : PaymentInterface.getInstance().payment.getPluginId();
	}

	public String getPlatformName() {
		return PaymentInterface.getInstance().payment == null ? null : PaymentInterface.getInstance().payment.getPluginName();
	}

	public String getPlatformVersion() {
		return PaymentInterface.getInstance().payment == null ? null : PaymentInterface.getInstance().payment.getSdkVersion();
	}

	public void onStart() {
		PluginManager.onStart();
	}

	public void onResume() {
		PluginManager.onResume();
	}

	public void onPause() {
		PluginManager.onPause();
	}

	public void onNewIntent(Intent intent) {
		PluginManager.onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (PaymentInterface.getInstance().payment != null) {
			PaymentInterface.getInstance().payment.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onStop() {
		PluginManager.onStop();
	}

	public void release() {
		PluginManager.onRelease();
	}
}
