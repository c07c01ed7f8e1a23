/*
 * Request outcome: the body text on status 200, otherwise a code and a message.
 */
package com.renvanex.ymnsdk.action;

public interface HttpListener {
	void onComplete(String response);

	void onError(int code, String msg);
}
