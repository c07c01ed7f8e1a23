package com.renvanex.ymnsdk.action;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * HTTP请求，在后台线程执行，结果回调HttpListener
 */
public class HttpHelper {
	/**
	 * 1: GET, 2: POST
	 */
	private int method = 1;

	public HttpHelper(Context context) {
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public HttpUriRequest createHttpRequest(String url) {
		return method == 2 ? new HttpPost(url) : new HttpGet(url);
	}

	public void request(final HttpUriRequest req, final HttpListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// http only: Android's own org.apache.http.conn.ssl classes break HttpClient's SSL factory
				CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
						RegistryBuilder.<ConnectionSocketFactory>create()
								.register("http", PlainConnectionSocketFactory.getSocketFactory()).build())).build();
				try {
					HttpResponse response = client.execute(req);
					int status = response.getStatusLine().getStatusCode();
					if (status == 200) {
						listener.onComplete(EntityUtils.toString(response.getEntity(), "utf-8"));
					} else {
						listener.onError(status, response.getStatusLine().getReasonPhrase());
					}
				} catch (IOException e) {
					listener.onError(-1, e.getMessage());
				} finally {
					try {
						client.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
