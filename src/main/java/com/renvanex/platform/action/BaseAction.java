/*
 * Runs one HTTP request and reports its outcome to registered observers. A subclass builds
 * content, supplies the URL through getPath and fills data in parseData. execute adds the sorted
 * params as a query string and attaches content as the URL-encoded body of the request HttpHelper
 * creates. onComplete or onError then stores the response and invokes run, which sends one of the
 * three state constants to observers.
 */
package com.renvanex.platform.action;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.renvanex.platform.PlatformSdk;
import com.renvanex.platform.executor.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Observable;
import java.util.TreeMap;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description 描述了一个行为请求过程
 */
public abstract class BaseAction extends Observable implements HttpListener,Runnable {
	/**
	 * State codes passed as the notifyObservers argument and matched by ActionObserver.update.
	 */
	public static final int ACTION_SUCCESS = 0;
	public static final int ACTION_FAILURE = 1;
	public static final int ACTION_ERROR = 2;
	
	/**
	 * 构建的请求内容
	 */
	protected String content;
	protected int code;
	protected String message;
	/**
	 * 指示请求成功后返回的结果
	 */
	protected Object data;

	private String response;

	private Context context;

	private HttpHelper http;
	
	/**
	 * Sorted by key, so execute emits query parameters in a fixed order.
	 */
	private TreeMap<String, String> params;

	public BaseAction(Context context) {
		this.context = context;
		this.http = new HttpHelper(context);
		this.http.setMethod(2);
		this.params = new TreeMap<String, String>();
	}

	/**
	 * 创建请求地址
	 */
	protected abstract String getPath();

	/**
	 * 解析返回内容
	 */
	protected abstract void parseData(JSONObject json)
			throws UnsupportedEncodingException, JSONException;

	public static String buildUrl(String path) {
		String url = AppConfig.isDebug() ? "203.0.113.10:9000/index.php"
				:"mobile.example/index.php";
		
		if (AppConfig.isDebug() && PlatformSdk.getPropertie("url_host_test") != null) {
			url = PlatformSdk.getPropertie("url_host_test");
		} else if (!AppConfig.isDebug() && PlatformSdk.getPropertie("url_host_public") != null) {
			url = PlatformSdk.getPropertie("url_host_public");
		}
		return String.format("https://%s/%s/%s", url,
				"v1",path);
	}

	/**
	 * 执行HTTP请求，需要在buildRequest后调用
	 */
	public final void execute() {
		try {
			String url = getPath();
			StringBuilder paramsBuilder = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				paramsBuilder.append("&" + entry.getKey() + "=" + entry.getValue());
			}
			if (paramsBuilder.length() > 0) {
				// substring(1) drops the leading '&': entries a=1 and b=2 give ?a=1&b=2. With no
				// entries the URL gets no '?'.
				url += "?"+paramsBuilder.substring(1);
			}
			HttpUriRequest req = http.createHttpRequest(url);
			// Whenever content is non-null the request must be an HttpPost, because it is cast to
			// carry the body. The content is URL-encoded as UTF-8 first.
			if (content != null) {
				((HttpPost) req).setEntity(new StringEntity((URLEncoder.encode(
						content, "utf-8"))));
			}
			Log.d("ActionSupport", "action request url is " + url);
			http.request(url, req, this);
		} catch (Exception e) {
			// A failure while building or sending is only printed, and no observer is notified.
			e.printStackTrace();
		}
	}

	@Override
	public void onComplete(String response) {
		this.response = response;
		
		// Observers are notified from run. For an Activity context this is posted to the UI
		// thread; otherwise it runs on the calling thread.
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(this);
		} else {
			this.run();
		}
	}

	@Override
	public void onError(int code, String msg) {
		Log.e("ActionSupport",
				String.format("do action response error code = %d msg = %s",
						code, msg));
		this.code = code;
		this.message = msg;
		
		// A null response is what makes run report ACTION_ERROR.
		this.response = null;
		
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(this);
		} else {
			this.run();
		}
	}
	
	@Override
	public void run() {
		try {
			// Without setChanged, Observable.notifyObservers sends nothing.
			setChanged();
			
			if (response == null) {
				notifyObservers(ACTION_ERROR);
			} else {
				Log.d("ActionSupport", "response is "+response);
				JSONObject json = new JSONObject(response);
				// A code of 0 in the response JSON means success. Any other value becomes the
				// failure code, and the msg field becomes the message.
				int code = json.getInt("code");
				
				if (code == 0) {
					parseData(json);
					notifyObservers(ACTION_SUCCESS);
				} else {
					this.code = code;
					this.message = json.optString("msg");
					notifyObservers(ACTION_FAILURE);
				}
			}
		} catch (Exception e) {
			// Parse failures, including a missing code field or an exception from parseData, are
			// reported as ACTION_ERROR with a fixed message, and code keeps its earlier value.
			e.printStackTrace();
			this.message = "parse response json error";
			notifyObservers(ACTION_ERROR);
		}
	}
}
