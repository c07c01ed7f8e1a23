/*
 * Supplies the plugin's list of fee codes (SKUs). A cached JSON list in preferences answers at
 * once, and a GET to the feecode endpoint refreshes the cache. The server's data field is a JSON
 * array of objects, and their feeCode values become the list.
 */
package com.renvanex.ymnsdk.googleplay;

import android.content.Context;
import android.text.TextUtils;

import com.renvanex.platform.executor.AppConfig;
import com.renvanex.ymnsdk.action.HttpHelper;
import com.renvanex.ymnsdk.feature.YmnPluginWrapper;
import com.renvanex.ymnsdk.util.Logger;
import com.renvanex.ymnsdk.util.ResourceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

public class SkuHandler {

	public interface SkuCallback {
		void onResult(ArrayList<String> skus);
	}
	
	private static final String KEY_SKUS = "ymnsdk_googleplay_skus";
	private static final String URL = "https://sdk-api.example/v1/shop/feecode";
	
	public static void querySkus(final YmnPluginWrapper instance, final SkuCallback callback) {
		
		// With a cached list, the callback fires at once with the cached values; the network
		// result then only updates the cache, so new codes appear on the next call.
		boolean flag = false;
		final String skus = read(instance.getContext());
		if (!TextUtils.isEmpty(skus)) {
			callback.onResult(asList(skus));
			flag = true;
		}
		final boolean notified = flag;
		request(instance, new NetResultCallback() {
			
			@Override
			void onSuccess(JSONObject data) {
				if (!notified) {
					// Without a cache the callback gets the server list; on failure it is never
					// called.
					callback.onResult(asList(data.optString("data")));
				}
				save(instance.getContext(), data.optString("data"));
			}
			
			@Override
			void onFailure(int code, String msg) {
				Logger.e(String.format("request feecode fail: %d | %s", code, msg));
			}
		});
	}
	
	static void request(YmnPluginWrapper instance, NetResultCallback callback) {
		
		// A url_feecode property overrides the default endpoint; app, config and plugin ids are
		// added as query parameters, e.g. H?app_id=...&package_id=...&platform_id=....
		String host = instance.getPropertie("url_feecode");
		String url = String.format("%s?app_id=%s&package_id=%s&platform_id=%s",
				TextUtils.isEmpty(host) ? URL : host, AppConfig.getAppId(), AppConfig.getConfigId(), instance.getPluginId());
		Logger.d("request skus: " + url);
		HttpHelper helper = new HttpHelper(instance.getContext());
		// 1: GET
		helper.setMethod(1);
		HttpUriRequest httpRequest = helper.createHttpRequest(url);
		helper.request(httpRequest, NetResultCallback.createHttpWrapper(callback));
	}
	
	static ArrayList<String> asList(String skus) {
		ArrayList<String> list = new ArrayList<String>();
		Gson gson = new Gson();
		// Only feeCode is kept; payfee and feeName are parsed and then dropped.
		List<FeeCodeData> sku = gson.fromJson(skus, new TypeToken<List<FeeCodeData>>(){}.getType());
		for (FeeCodeData data : sku) {
			list.add(data.feeCode);
		}
		return list;
	}
	
	static void save(Context context, String skus) {
		ResourceUtil.savePreferences(context, KEY_SKUS, skus);
	}
	
	static String read(Context context) {
		return ResourceUtil.readPreferences(context, KEY_SKUS);
	}
	
	public class FeeCodeData{
		 public String feeCode;
		 public String payfee;
		 public String feeName;
	}
}
