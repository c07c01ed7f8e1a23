/*
 * Requests the plugin switch configuration from plugin/config, sending the app id, channel and
 * plugin list from meta-data, and keeps the response's data object. The static helpers store that
 * configuration as one text value under a preferences key and answer on/off questions for each
 * plugin from it.
 */
package com.renvanex.platform.action;

import android.content.Context;
import android.util.Log;

import com.renvanex.base.util.StorageUtil;
import com.renvanex.platform.executor.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 插件开关配置请求，配置保存在本地
 */
public final class PluginConfigAction extends BaseAction {
	private static final String KEY_CONFIG = "pref.plugin.config";

	public PluginConfigAction(Context context) {
		super(context);
	}

	public final void setPlugins(String plugins) {
		try {
			JSONObject json = new JSONObject();
			json.put("appid", AppConfig.getSdkAppId());
			json.put("channel", AppConfig.getChannelId());
			// A null app id or channel leaves that key out of the request, since put with a null
			// value removes it.
			json.put("plugins", plugins);

			this.content = json.toString();

			Log.i("ActionSupport", "request content is " + this.content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void parseData(JSONObject json) throws JSONException {
		data = json.getJSONObject("data");
	}

	@Override
	protected final String getPath() {
		return buildUrl("plugin/config");
	}

	public static boolean hasLocalConfig(Context context) {
		return StorageUtil.getPref(context, KEY_CONFIG) != null;
	}

	public static void saveConfig(Context context, Object config) {
		StorageUtil.putPref(context, KEY_CONFIG, config.toString());
	}

	public static void resetConfig(Context context) {
		StorageUtil.putPref(context, KEY_CONFIG, null);
	}

	/**
	 * 配置中值为1的插件为开启
	 */
	public static boolean isPluginOpen(Context context, String name) {
		try {
			// For example, with {"googleplay":1,"x":0} stored, googleplay is open, while x and any
			// absent name read 0 and are closed; text that fails to parse also gives false.
			return new JSONObject(StorageUtil.getPref(context, KEY_CONFIG)).optInt(name) == 1;
		} catch (Exception e) {
			return false;
		}
	}
}
