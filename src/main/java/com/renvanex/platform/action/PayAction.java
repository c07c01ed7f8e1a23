/*
 * Submits a payment order. buildRequest takes a map of order fields as its first argument, keeps
 * it, and sends selected fields under data with user, app, channel and platform identifiers. On
 * success, parseData stores the whole response as the result and writes the server's trade code
 * and callback fields back into that same map.
 */
package com.renvanex.platform.action;

import android.content.Context;
import android.util.Log;

import com.renvanex.platform.PaymentInterface;
import com.renvanex.platform.PlatformSdk;
import com.renvanex.platform.UserInterface;
import com.renvanex.platform.executor.AppConfig;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 支付请求
 */
public final class PayAction extends BaseAction {
	/**
	 * Holds the caller's map itself, with no copy, so the caller sees the four keys parseData adds
	 * after success.
	 */
	private Map<String, String> orderParams;

	public PayAction(Context context) {
		super(context);
	}

	@Override
	protected final void parseData(JSONObject json) throws JSONException {
		Log.i("ActionSupport", "submit info success");
		// The result is the full response rather than only its data object.
		this.data = json;
		JSONObject rdata = json.getJSONObject("data");
		// getString throws if any of the four fields is missing, and run then reports
		// ACTION_ERROR. Keys put before the missing one remain in the map.
		orderParams.put("trade_code", rdata.getString("trade_code"));
		orderParams.put("client_callback", rdata.getString("client_callback"));
		orderParams.put("platform_callback", rdata.getString("platform_callback"));
		orderParams.put("platform_notify_url", rdata.getString("platform_notify_url"));
	}

	/**
	 * Must run before parseData, since orderParams is only set here.
	 */
	@SuppressWarnings("unchecked")
	public final void buildRequest(Object... content) {
		try {
			orderParams = (Map<String, String>) content[0];
			JSONObject json = new JSONObject();
			
			json.put("pid", UserInterface.getInstance().getPid());
			json.put("appid", AppConfig.getSdkAppId());
			json.put("channel", AppConfig.getChannelId());

			json.put("platform_id", PlatformSdk.getInstance().getPlatformId());
			json.put("platform_name", PlatformSdk.getInstance().getPlatformName());

			if (AppConfig.isDebug()) {
				json.put("isDebug", String.valueOf(1));
			}

			json.put("ext", PaymentInterface.getInstance().getExt());
			JSONObject rdata = new JSONObject();
			// A missing map key yields null, and JSONObject.put with a null value removes the key,
			// so absent fields are left out of the body.
			rdata.put("order_id", orderParams.get("order_id"));
			rdata.put("product_id", orderParams.get("product_id"));
			rdata.put("product_name", orderParams.get("product_name"));
			rdata.put("product_price", orderParams.get("product_price"));
			rdata.put("product_count", orderParams.get("product_count"));
			
			rdata.put("role_id", orderParams.get("role_id"));
			rdata.put("role_name", orderParams.get("role_name"));
			rdata.put("role_grade", orderParams.get("role_grade"));
			rdata.put("role_balance", orderParams.get("role_balance"));
			
			rdata.put("server_id", orderParams.get("server_id"));
			rdata.put("notify_url", orderParams.get("notify_url"));
			rdata.put("ext", orderParams.get("ext"));
			json.put("data", rdata);

			this.content = json.toString();

			Log.i("ActionSupport", "request content is " + this.content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final String getPath() {
		return buildUrl("pay");
	}
}
