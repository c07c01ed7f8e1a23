/*
 * Checks DeviceIdManager against DeviceInfo objects whose identifiers the test sets by hand. A
 * stored id must survive a later change of device info. Generation must pick the IMEI, then
 * ANDROID_ID when idType is 1, then the serial, then a random UUID.
 */
package com.renvanex.base.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device id is generated once, in its stated order, then read back. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private DeviceInfo info(String imei, String androidId, String serialNumber) {
		DeviceInfo info = new DeviceInfo(context);
		info.imei = imei;
		info.androidId = androidId;
		info.serialNumber = serialNumber;
		// The info is registered and then returned; the second test edits it afterwards and
		// expects generateDeviceId to see those edits on this same object.
		DeviceIdManager.setDeviceInfo(context, info);
		return info;
	}

	@Test
	public void theIdStaysTheSameAndIsReadBackOnTheNextStart() {
		info("imei-1", null, null);
		String id = DeviceIdManager.getDeviceId(context);
		assertEquals("imei-1", id);
		assertEquals(id, DeviceIdManager.getDeviceId(context));
		info("imei-2", null, null);
		assertEquals("read back, not generated again", id, DeviceIdManager.getDeviceId(context));
	}

	@Test
	public void generationPrefersImeiThenAndroidIdThenSerial() {
		DeviceInfo info = info("imei", "android-id", "serial");
		assertEquals("imei", DeviceIdManager.generateDeviceId(context));
		info.idType = 1;
		assertEquals("android-id", DeviceIdManager.generateDeviceId(context));
		info.androidId = "9774d56d682e549c";
		assertEquals("the shared broken android id is passed over", "serial", DeviceIdManager.generateDeviceId(context));
		info.serialNumber = null;
		// UUID.fromString throws unless the id is in UUID form, which fails the test.
		UUID.fromString(DeviceIdManager.generateDeviceId(context));
	}
}
