/*
 * Gives every Robolectric test a fresh SDK: before each test it clears static SDK state by
 * reflection and then launches BFSDKActivity, so the new activity sees only cleared state. Helpers
 * reach the manifest meta-data, start the Unity bridge, call BFPlatformExecutor methods through
 * it, and poll the captured log until an expected message appears. Replies from the bridge are
 * read only from that log.
 */
package com.renvanex.platform;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.google.billing.util.IabHelper;
import com.google.billing.util.Inventory;
import com.renvanex.platform.plugin.PluginManager;
import com.renvanex.platform.unity.BFSDKActivity;
import com.renvanex.unity.framwork.UnityConfig;
import com.renvanex.unity.framwork.UnityExtension;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts each test from a new BFSDKActivity with the SDK's static state cleared, talking to the
 * SDK server stand-in (stubs/sdk_server.py).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected Activity activity;

	/**
	 * Static fields outlive a test in the same JVM, so each one is reset here before the activity
	 * is built.
	 */
	@Before
	public void resetSdk() throws Exception {
		((Map<?, ?>) field(PluginManager.class, "plugins").get(null)).clear();
		field(PluginManager.class, "initialized").set(null, false);
		field(PlatformSdk.class, "metaData").set(null, null);
		field(UserInterface.class, "user").set(UserInterface.getInstance(), null);
		// OWNED is a static final inventory, so its purchase map is emptied in place rather than
		// replaced.
		Object owned = field(IabHelper.class, "OWNED").get(null);
		((Map<?, ?>) field(Inventory.class, "purchases").get(owned)).clear();
		PaymentInterface.getInstance().payment = null;
		PaymentInterface.listener = null;
		UnityConfig.getExecutors().clear();
		activity = Robolectric.buildActivity(BFSDKActivity.class).setup().get();
	}

	/**
	 * getDeclaredField finds only fields declared by that exact class, and a renamed field throws
	 * NoSuchFieldException, failing the test before it runs.
	 */
	protected static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** The manifest meta-data (the settings) that this test's application reads. */
	protected static Bundle metaData() {
		// Returns the live Bundle in Robolectric's package info, so a test's putString changes
		// what the application reads afterwards.
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
	}

	/** Unity's part: init the bridge and wait until the payment plugin is ready. */
	protected void startUnity() {
		UnityExtension.init(activity, "GameManager", "OnSdkMessage");
		awaitUnity("code==205");
	}

	protected static String invoke(String method, Object... args) {
		// The executor's class name routes the call to BFPlatformExecutor, and the arguments go
		// over as one list.
		return UnityExtension.invoke(BFPlatformExecutor.class.getName(), method, new ArrayList<Object>(Arrays.asList(args)));
	}

	/** Waits for the message to Unity that holds the fragment, running the main looper meanwhile. */
	protected static String awaitUnity(String fragment) {
		return awaitLog("UnityExt", fragment);
	}

	/**
	 * Polls for up to 15 seconds, idling the main looper each round so posted work runs. It
	 * returns the first message containing the fragment, including one logged before this call,
	 * which is why a caller clears ShadowLog to wait for a new one.
	 */
	protected static String awaitLog(String tag, String fragment) {
		long deadline = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			// The log list is copied before scanning because other threads may log while it is
			// read.
			for (ShadowLog.LogItem item : new ArrayList<ShadowLog.LogItem>(ShadowLog.getLogsForTag(tag))) {
				if (item.msg.contains(fragment)) {
					return item.msg;
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("no " + tag + " log with " + fragment + " in " + ShadowLog.getLogsForTag(tag));
		// fail throws an AssertionError, so this return is never reached.
		return null;
	}
}
