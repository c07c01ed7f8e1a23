/*
 * Exposes the ymnsdk HttpHelper under the platform package; the three-argument request hands req
 * and listener to the inherited background request.
 */
package com.renvanex.platform.action;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * HTTP请求，同com.renvanex.ymnsdk.action.HttpHelper
 */
public class HttpHelper extends com.renvanex.ymnsdk.action.HttpHelper {

	public HttpHelper(Context context) {
		super(context);
	}

	public void request(String url, HttpUriRequest req, HttpListener listener) {
		request(req, listener);
	}
}
