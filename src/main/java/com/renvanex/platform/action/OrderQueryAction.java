/*
 * Queries an order's status and checks the server's signature on the answer. buildRequest sends
 * the order id and type from its first two arguments. parseData rebuilds the signed string from
 * the returned data object and verifies it against an embedded public key.
 */
package com.renvanex.platform.action;

import android.content.Context;
import android.util.Log;

import com.renvanex.platform.PlatformSdk;
import com.renvanex.platform.executor.AppConfig;
import com.renvanex.platform.util.SignatureVerifier;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 订单状态查询
 */
public final class OrderQueryAction extends BaseAction {

	public OrderQueryAction(Context context) {
		super(context);
	}

	@Override
	protected final void parseData(JSONObject json)
			throws UnsupportedEncodingException, JSONException {

		JSONObject rdata = json.getJSONObject("data");
		Iterator<String> iterator = rdata.keys();

		// Every key except sign is covered by the signature; the keys are collected here and
		// sorted by the TreeMap below.
		List<String> keys = new ArrayList<String>();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (!"sign".equals(key)) {
				keys.add(key);
			}
		}

		TreeMap<String, String> rsdata = new TreeMap<String, String>();
		for (String key : keys) {
			// Each value is URL-encoded in UTF-8, so a value such as "a b" enters the signed
			// string as "a+b".
			rsdata.put(key,
					URLEncoder.encode(rdata.optString(key), "utf-8"));
		}

		StringBuilder signBuilder = new StringBuilder();
		for (Map.Entry<String, String> entry : rsdata.entrySet()) {
			signBuilder.append("&" + entry.getKey() + "=" + entry.getValue());
		}
		// Sorted keys are joined as k=v with '&', so amount=1 and order_id=7 give
		// amount=1&order_id=7. If data holds nothing but sign, the builder is empty, substring(1)
		// throws, and run reports ACTION_ERROR.
		String targetStr = signBuilder.substring(1);
		String sign = rdata.optString("sign");
		boolean safe = SignatureVerifier.verify(targetStr, sign,
				"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDyesxvCKEiWA2ie4QpGN9xCtI8q6HqmspYl+4aN8YRTS1adT4pxrvw3ZXMleBA+AFL9ZZzt40Vkgq893wO4jT23UdoSkLfRajHMfCyKZP7cxmrok7YSGFiyBdsucJ+IbbE//H+egha6ixbv14TO6ObCBjn6EVjLqccrGOUVoikbwIDAQAB",
				"UTF-8");
		// The result is the status string with the verification boolean appended: status "1" with
		// a valid signature gives "1true".
		data = rdata.optString("status") + safe;
	}

	public final void buildRequest(Object... content) {
		try {
			JSONObject json = new JSONObject();
			json.put("appid", AppConfig.getSdkAppId());
			// content[0] and content[1] are the order id and order type. Fewer arguments throw,
			// leaving content unset.
			json.put("order_id", content[0]);
			json.put("order_type", content[1]);
			json.put("channel", AppConfig.getChannelId());
			
			json.put("platform_id", PlatformSdk.getInstance().getPlatformId());
			json.put("platform_name", PlatformSdk.getInstance().getPlatformName());

			this.content = json.toString();

			Log.i("ActionSupport", "request content is " + this.content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final String getPath() {
		return buildUrl("pay/orderQuery");
	}

}
