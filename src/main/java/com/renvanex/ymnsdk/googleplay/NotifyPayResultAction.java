/*
 * Posts a Google Play purchase to the payment notify URL. It builds a JSON body with app, channel
 * and plugin identity plus the purchase JSON and signature, URL-encodes it, and sends it through
 * HttpHelper, passing the reply to the callback through NetResultCallback.
 */
package com.renvanex.ymnsdk.googleplay;

import com.renvanex.platform.executor.AppConfig;
import com.renvanex.ymnsdk.action.HttpHelper;
import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyPayResultAction {
	
	public static void request(YmnPluginWrapper instance, String orderNotifyUrl, JSONObject googlePayResultJson, String signature, final NetResultCallback callback) {
		JSONObject data = getReqData(instance, googlePayResultJson, signature);
		// Null only when building the JSON failed; this is reported as code 0 and no request is
		// sent.
		if (null == data) {
			callback.onFailure(0, "请求数据异常");
			return;
		}
		HttpHelper helper = new HttpHelper(instance.getContext());
		// 2: POST
		helper.setMethod(2);
		HttpUriRequest httpRequest = helper.createHttpRequest(orderNotifyUrl);
		HttpPost post = (HttpPost)httpRequest;
		try {
			// The whole JSON text is URL-encoded and used as the raw body, e.g. {"a":1} is sent as
			// %7B%22a%22%3A1%7D; if encoding throws, the post goes without a body.
			String content=URLEncoder.encode(data.toString(),"utf-8");
			StringEntity entity = new StringEntity(content);
			post.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Logger.d("Url : " + orderNotifyUrl);
		Logger.d("Content: "+ data.toString());
		helper.request(httpRequest, NetResultCallback.createHttpWrapper(callback));
	}
	
	private static JSONObject getReqData(YmnPluginWrapper instance, JSONObject googlePayResultJson, String signature) {
		JSONObject data = null;
		try {
			data = new JSONObject();
			// The app and channel ids come from global AppConfig, while the platform id and name
			// come from the plugin instance that asked.
			data.put("appid", AppConfig.getSdkAppId());
			data.put("channel", AppConfig.getChannelId());
			data.put("platform_id", instance.getPluginId());
			data.put("platform_name", instance.getPluginName());
			data.put("data", googlePayResultJson);
			data.put("Signature", signature);
		} catch (JSONException e) {
			e.printStackTrace();
			data = null;

		}
		return data;
	}
}
