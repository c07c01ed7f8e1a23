/*
 * Builds BFSDKActivity with meta-data that asks for init in onCreate and loads the Google Play
 * plugin plus a recording plugin. It then drives the activity through pause, stop, restart,
 * resume, a new intent, an activity result and destroy, and expects each forwarded call in the
 * logs.
 */
package com.renvanex.platform;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renvanex.platform.unity.BFSDKActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** BFSDKActivity inits the SDK in onCreate when the manifest asks, and forwards its lifecycle. */
public class LifecycleTest extends SdkTestBase {

	@Test
	public void activityInitsTheSdkAndForwardsItsLifecycleToThePlugins() {
		assertNull("the manifest's false leaves init to Unity", PlatformSdk.getPropertie("debug"));
		metaData().putBoolean("TD_UNITY_INIT_ONCREATE", true);
		metaData().putString("plugins", "com.renvanex.ymnsdk.googleplay.GooglePlayInterface;" + RecordingPlugin.class.getName());
		ActivityController<BFSDKActivity> controller = Robolectric.buildActivity(BFSDKActivity.class).setup();
		awaitLog("RecordingPlugin", "init");
		// Matches the Logger.d line that sendResult writes, with the plugin name googleplay and
		// code 205.
		awaitLog("YmnSdk", "googleplay send result 205");
		controller.pause().stop().restart().start().resume().newIntent(new Intent("com.example.OPEN"));
		shadowOf(controller.get()).callOnActivityResult(10001, 0, null);
		controller.pause().stop().destroy();
		for (String call : new String[] { "onPause", "onStop", "onStart", "onResume", "onNewIntent com.example.OPEN", "onRelease" }) {
			awaitLog("RecordingPlugin", call);
		}
		// The activity result is expected from the payment plugin, the only receiver PlatformSdk
		// forwards it to.
		awaitLog("YmnSdk", "onActivityResult(10001, 0");
	}
}
