/*
 * Receives SDK results as a code, for example 102 on login, plus a message.
 */
package com.renvanex.platform;

public interface PlatformSdkListener {
	void onCallBack(int code, String msg);
}
