/*
 * Login request. buildRequest wraps the caller's first argument with app, channel and platform
 * identifiers into the JSON body, which is sent to the login path. On success, the server's data
 * object, with the platform id and name added, becomes the result.
 */
package com.renvanex.platform.action;

import android.content.Context;
import android.util.Log;

import com.renvanex.platform.PlatformSdk;
import com.renvanex.platform.UserInterface;
import com.renvanex.platform.executor.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 登录请求
 */
public final class LoginAction extends BaseAction {

	public LoginAction(Context context) {
		super(context);
	}

	/**
	 * Parses a String into a JSONObject so it nests as an object rather than a quoted string.
	 * Anything else, or text that fails to parse, is returned unchanged.
	 */
	private static Object toJsonObject(Object content) {
		if (content instanceof String) {
			try {
				content = new JSONObject(String.valueOf(content));
			} catch (Exception e) {
			}
		}
		return content;
	}

	@Override
	protected final void parseData(JSONObject json) throws JSONException {
		Log.i("ActionSupport", "request login success " + json.toString());
		// The platform fields are added to the response's data object before it is stored, so
		// observers receive them alongside the server fields.
		json.getJSONObject("data").put("platform_id", PlatformSdk.getInstance().getPlatformId());
		json.getJSONObject("data").put("platform_name", PlatformSdk.getInstance().getPlatformName());
		data = json.getJSONObject("data");
	}

	public final void buildRequest(Object... content) {
		try {
			JSONObject json = new JSONObject();
			json.put("appid", AppConfig.getSdkAppId());
			json.put("channel", AppConfig.getChannelId());
			
			json.put("platform_id", PlatformSdk.getInstance().getPlatformId());
			json.put("platform_name", PlatformSdk.getInstance().getPlatformName());
			
			if (AppConfig.isDebug()) {
				json.put("isDebug", String.valueOf(1));
			}
			
			json.put("ext", UserInterface.getInstance().getExt());
			// Only content[0] is used. With no arguments the exception is caught and content stays
			// unset.
			json.put("data", toJsonObject(content[0]));

			this.content = json.toString();

			Log.i("ActionSupport", "request content is " + this.content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final String getPath() {
		return buildUrl("login");
	}

}
