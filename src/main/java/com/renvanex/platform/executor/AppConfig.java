/*
 * Typed accessors over PlatformSdk.getPropertie, so each returns null before init or when the
 * meta-data lacks the key; isDebug is true only for exactly "true".
 */
package com.renvanex.platform.executor;

import com.renvanex.platform.PlatformSdk;

/**
 * 应用配置，取自manifest的meta-data
 */
public class AppConfig {

	public static boolean isDebug() {
		return "true".equals(PlatformSdk.getPropertie("debug"));
	}

	public static String getSdkAppId() {
		return PlatformSdk.getPropertie("sdk_app_id");
	}

	public static String getChannelId() {
		return PlatformSdk.getPropertie("channel_id");
	}

	public static String getAppId() {
		return PlatformSdk.getPropertie("app_id");
	}

	public static String getConfigId() {
		return PlatformSdk.getPropertie("config_id");
	}
}
