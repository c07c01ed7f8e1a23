/*
 * Sends one prepared HTTP request per call on a new thread, using a new client whose https sockets
 * come from the nested TlsSocketFactory. The HttpListener is called on that same thread: status
 * 200 gives the body as UTF-8 text, any other status gives its code and reason phrase, and an
 * IOException gives code -1. setMethod decides whether createHttpRequest builds a POST or a GET,
 * so it must be called before the request is created.
 */
package com.renvanex.ymnsdk.action;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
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
		// Only 2 selects POST; 1 or any other value, such as 3, builds a GET.
		return method == 2 ? new HttpPost(url) : new HttpGet(url);
	}

	public void request(final HttpUriRequest req, final HttpListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Each request gets its own client, which is closed in finally, so no connection
				// is reused between calls.
				CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
						RegistryBuilder.<ConnectionSocketFactory>create()
								.register("http", PlainConnectionSocketFactory.getSocketFactory())
								.register("https", new TlsSocketFactory()).build())).build();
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

	/**
	 * https with the default SSLSocketFactory and host name check: Android's own org.apache.http.conn.ssl
	 * classes break HttpClient's SSLConnectionSocketFactory
	 */
	private static class TlsSocketFactory extends PlainConnectionSocketFactory implements LayeredConnectionSocketFactory {
		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpContext context) throws IOException {
			// First opens the plain TCP connection through the parent class, then wraps it in TLS
			// for the target host name and the remote port.
			return createLayeredSocket(super.connectSocket(connectTimeout, socket, host, remoteAddress, localAddress, context),
					host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
			// With autoClose set to true, closing the TLS socket also closes the TCP socket
			// underneath.
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
			// The handshake runs first so that the session holds the peer certificates the
			// verifier checks.
			ssl.startHandshake();
			if (!new DefaultHostnameVerifier().verify(target, ssl.getSession())) {
				ssl.close();
				// SSLPeerUnverifiedException is an IOException, so a host name mismatch ends in
				// onError with code -1.
				throw new SSLPeerUnverifiedException("certificate does not match " + target);
			}
			return ssl;
		}
	}
}
