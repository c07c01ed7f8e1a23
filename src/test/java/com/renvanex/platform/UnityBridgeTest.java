/*
 * Drives the SDK through UnityExtension as Unity would, reading the bridge's replies from log
 * messages under the UnityExt tag, and checks how the stored plugin configuration decides whether
 * the Google Play plugin loads on a start.
 */
package com.renvanex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvanex.platform.action.PluginConfigAction;
import com.renvanex.unity.framwork.UnityExtension;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The bridge's init and dispatch, and plugin loading. */
public class UnityBridgeTest extends SdkTestBase {
	private static final String GOOGLE_PLAY = "com.renvanex.ymnsdk.googleplay.GooglePlayInterface";

	@Test
	public void initReportsToUnityAndLoadsTheOpenPlugin() {
		startUnity();
		String init = awaitUnity("code==100");
		assertTrue(init, init.contains("class==com.renvanex.platform.BFPlatformExecutor"));
		assertTrue(init, init.contains("massage=="));
		assertTrue(PluginConfigAction.isPluginOpen(activity, GOOGLE_PLAY));
		// A platform id comes back only once the plugin has loaded, in contrast to the null in the
		// closed-config test.
		assertEquals("30016", invoke("getPlatformId"));
	}

	@Test
	public void dispatchAnswersOnlyItsOwnKnownCalls() {
		startUnity();
		assertNull(UnityExtension.invoke("com.example.Other", "getUserId", new ArrayList<Object>()));
		// A known method called with an extra argument also returns null.
		assertNull(invoke("getUserId", "extra"));
		// An unknown method returns null and is reported to Unity as code 1001 with error 102.
		assertNull(invoke("noSuchMethod"));
		String error = awaitUnity("code==1001");
		assertTrue(error, error.contains("error==102") && error.contains("method==noSuchMethod"));
		// A number where callFunction expects different arguments returns null and is logged as a
		// callFunction error.
		assertNull(invoke("callFunction", "sendEmail", 5));
		awaitUnity("callFunction:参数异常");
	}

	@Test
	public void aPluginClosedInTheStoredConfigIsNotLoaded() {
		PluginConfigAction.saveConfig(activity, "{\"" + GOOGLE_PLAY + "\":0}");
		UnityExtension.init(activity, "GameManager", "OnSdkMessage");
		awaitUnity("code==100");
		// Waits for the server's config answer, so the next check sees what was stored after it.
		awaitLog("ActionSupport", "response is");
		// the server opens it, but a stored config has already decided this start
		assertTrue(PluginConfigAction.isPluginOpen(activity, GOOGLE_PLAY));
		assertNull(invoke("getPlatformId"));
	}

	@Test
	public void anOpenStoredConfigLoadsAtOnceAndARepeatInitReinitsThePlugins() {
		PluginConfigAction.saveConfig(activity, "{\"" + GOOGLE_PLAY + "\":1}");
		UnityExtension.init(activity, "GameManager", "OnSdkMessage");
		// No wait is needed here: with an open stored config the plugin is already loaded when
		// init returns.
		assertEquals("googleplay", invoke("getPlatformName"));
		// Clearing the log makes the next wait match the repeat init's 205 rather than the first
		// one.
		ShadowLog.clear();
		PlatformSdk.getInstance().init(activity);
		awaitUnity("code==205");
		assertFalse(PluginConfigAction.isPluginOpen(activity, "com.example.Missing"));
	}
}
