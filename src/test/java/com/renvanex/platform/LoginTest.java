/*
 * Drives login, the platform queries and the plugin functions through invoke, as Unity would, and
 * checks the Unity messages and logs they produce. A successful login must flip isLogined and
 * expose the server's user_id. A refused login and an unreachable server must both bring 103.
 * sendEmail must reach an email intent when called with two arguments, but only log a warning when
 * called with none.
 */
package com.renvanex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renvanex.base.device.DeviceIdManager;
import com.renvanex.base.device.DeviceInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Login, the platform queries and the plugin functions, as Unity calls them. */
public class LoginTest extends SdkTestBase {

	@Test
	public void loginBringsTheServersUserToUnity() throws Exception {
		startUnity();
		assertEquals("false", invoke("isLogined"));
		invoke("login");
		awaitLog("ActionSupport", "action request url is https://127.0.0.1:18080/index.php/v1/login");
		// For example, a message code==102&&massage={...}&&... is cut to the text between
		// massage== and the next &&, which is parsed as the user JSON.
		String user = new JSONObject(awaitUnity("code==102").split("massage==")[1].split("&&")[0]).getString("user_id");
		assertEquals("true", invoke("isLogined"));
		assertEquals(user, invoke("getUserId"));
		ShadowLog.clear();
		invoke("thirdLogin");
		assertTrue(awaitUnity("code==102").contains("\"user_id\":\"" + user + "\""));
	}

	@Test
	public void platformQueriesNameTheLoadedPaymentPlugin() {
		startUnity();
		assertEquals("30016", invoke("getPlatformId"));
		assertEquals("googleplay", invoke("getPlatformName"));
		assertEquals("5.0", invoke("getPlatformVersion"));
	}

	@Test
	public void refusedOrFailedLoginBrings103() {
		startUnity();
		DeviceInfo empty = new DeviceInfo(activity);
		empty.deviceId = "";
		DeviceIdManager.setDeviceInfo(activity, empty);
		invoke("login");
		awaitUnity("code==103&&massage==login data is empty");
		ShadowLog.clear();
		// Points the SDK at a host and port the test expects no connection on, then runs init
		// again so the new meta-data is read.
		metaData().putString("url_host_test", "127.0.0.1:9/index.php");
		PlatformSdk.getInstance().init(activity);
		invoke("login");
		awaitUnity("code==103&&massage==Connect to 127.0.0.1:9");
		assertEquals("false", invoke("isLogined"));
	}

	@Test
	public void pluginFunctionsReachGooglePlay() {
		startUnity();
		assertEquals("true", invoke("isSupportFunction", "sendEmail"));
		assertEquals("false", invoke("isSupportFunction", "sendSms"));
		invoke("callFunction", "sendEmail", "player@example.com", "Help");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:player@example.com", mail.getDataString());
		assertEquals("Help", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		invoke("callFunction", "sendEmail");
		// This text comes from YmnPluginWrapper.callFunction when no sendEmail function takes zero
		// arguments.
		awaitLog("YmnSdk", "googleplay has no function sendEmail with 0 args");
	}
}
