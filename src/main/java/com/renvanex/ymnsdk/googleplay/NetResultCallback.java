/*
 * Turns HttpListener results into success or failure: the response body is parsed as JSON, and
 * code 0 means success. Anything else, including transport errors, goes to onFailure.
 */
package com.renvanex.ymnsdk.googleplay;

import com.renvanex.ymnsdk.action.HttpListener;

import org.json.JSONObject;

public abstract class NetResultCallback {
	
	abstract void onSuccess(JSONObject data); // body json, include values return by server in data
	
	abstract void onFailure(int code, String msg);
	
	public static HttpListener createHttpWrapper(final NetResultCallback callback) {
		return new HttpListener(){
			@Override
			public void onComplete(String result) {
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("code");
					String msg = json.optString("msg");
					if (code == 0) {
						callback.onSuccess(json);
					} else {
						callback.onFailure(code, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A body that cannot be parsed, or one missing an integer code, is reported as
					// code -1.
					callback.onFailure(-1, "解析响应失败");
				}
			}

			@Override
			public void onError(int code, String msg) {
				callback.onFailure(code, msg);
			}
		};
	}
}
