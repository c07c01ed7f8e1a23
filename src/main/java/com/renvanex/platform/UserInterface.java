/*
 * Logs the user in through LoginAction with the current device id and keeps the server's user JSON
 * in memory. isLogined, getUserId and getPid read that object, so they give false or null until
 * the first success. On success PluginManager is notified before the listener gets 102 with the
 * user JSON; a failure gives 103 and leaves any earlier user in place. Extra functions pass
 * straight to PluginManager.
 */
package com.renvanex.platform;

import com.renvanex.base.device.DeviceIdManager;
import com.renvanex.platform.action.ActionObserver;
import com.renvanex.platform.action.LoginAction;
import com.renvanex.platform.plugin.PluginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户接口：登录与拓展功能
 */
public class UserInterface {
	private static UserInterface instance = new UserInterface();

	/**
	 * 登录成功后服务器返回的用户信息
	 */
	private JSONObject user;

	public static UserInterface getInstance() {
		return instance;
	}

	public void login() {
		thirdLogin(PaymentInterface.getListener());
	}

	public void thirdLogin(final PlatformSdkListener listener) {
		LoginAction action = new LoginAction(PlatformSdk.getInstance().activity);
		action.buildRequest(DeviceIdManager.getDeviceId(PlatformSdk.getInstance().activity));
		action.addObserver(new ActionObserver(action) {
			@Override
			public void onSuccess(Object data) {
				user = (JSONObject) data;
				PluginManager.onLogined();
				listener.onCallBack(102, user.toString());
			}

			@Override
			public void onFailure(int code, String msg) {
				listener.onCallBack(103, msg);
			}
		});
		action.execute();
	}

	public boolean isLogined() {
		return user != null;
	}

	public String getUserId() {
		// Null only before a login succeeds; once logged in, a missing key reads as optString's
		// default rather than null.
		return user == null ? null : user.optString("user_id");
	}

	public String getPid() {
		return user == null ? null : user.optString("pid");
	}

	public String getExt() {
		JSONObject ext = new JSONObject();
		try {
			// A null device id removes the key, so the result is then {}, as it also is when put
			// throws.
			ext.put("device_id", DeviceIdManager.getDeviceId(PlatformSdk.getInstance().activity));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ext.toString();
	}

	public boolean isSupportFunction(String name) {
		return PluginManager.isSupportFunction(name);
	}

	public void callFunction(String name) {
		PluginManager.callFunction(name);
	}

	public void callFunction(String name, String[] args) {
		PluginManager.callFunction(name, args);
	}
}
