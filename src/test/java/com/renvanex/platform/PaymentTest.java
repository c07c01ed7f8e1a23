/*
 * Covers the pay flow end to end: an order placed on the SDK server and passed to the Google Play
 * plugin, an order the server refuses, thirdPay called directly with and without a client callback
 * or a loaded plugin, and order queries. Results are read from Unity messages and from Datafun and
 * IabHelper log lines.
 */
package com.renvanex.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.renvanex.platform.action.ActionObserver;
import com.renvanex.platform.action.OrderQueryAction;
import com.renvanex.unity.framwork.UnityExtension;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Orders on the SDK server, the Google Play plugin's pay and the analytics events. */
public class PaymentTest extends SdkTestBase {

	static Map<Object, Object> order(String orderId, String productId) {
		Map<Object, Object> order = new HashMap<Object, Object>();
		order.put("order_id", orderId);
		order.put("product_id", productId);
		order.put("product_name", "coins");
		order.put("product_price", "0.99");
		order.put("product_count", "1");
		return order;
	}

	private void login() {
		startUnity();
		invoke("login");
		awaitUnity("code==102");
	}

	@Test
	public void payForProductPlacesTheOrderAndUnpaidBillingBrings201() {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		gms.versionName = "24.1.0";
		gms.applicationInfo = new ApplicationInfo();
		gms.applicationInfo.packageName = gms.packageName;
		// Installs a Google Play services package so the failure event can report its versionName,
		// 24.1.0.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
		login();
		invoke("payForProduct", order("O-1", "bigwinner.coins.100"));
		awaitLog("Datafun", "1070101 1");
		String launch = awaitLog("IabHelper", "launchPurchaseFlow");
		// The payload is expected to be the order's trade code, as
		// thirdPayGoesStraightToThePaymentPlugin shows with T-given.
		assertTrue(launch, launch.contains("sku=bigwinner.coins.100 payload=T"));
		awaitUnity("code==201&&massage==User canceled");
		String failure = awaitLog("Datafun", "1070101 3");
		assertTrue(failure, failure.contains("msg=1|User canceled") && failure.contains("versionName=24.1.0"));
	}

	@Test
	public void anOrderTheServerRefusesBrings201WithItsMessage() {
		startUnity();
		invoke("payForProduct", order("O-2", "bigwinner.coins.100"));
		awaitUnity("code==201&&massage==user not logged in");
		// onFailure passes the same message to placeOrderFail and to the 201 callback, so both the
		// event and the Unity message carry it.
		awaitLog("Datafun", "msg=user not logged in");
	}

	@Test
	public void thirdPayGoesStraightToThePaymentPlugin() {
		startUnity();
		Map<Object, Object> order = new HashMap<Object, Object>();
		order.put("trade_code", "T-given");
		invoke("thirdPay", order);
		// With only trade_code the plugin rejects the order; adding a client_callback with a sku
		// makes it launch billing for that sku, with trade_code as the payload.
		awaitUnity("code==201&&massage==支付数据非法（client callback is null）");
		order.put("client_callback", "{\"sku\":\"bigwinner.coins.600\"}");
		invoke("thirdPay", order);
		awaitLog("IabHelper", "sku=bigwinner.coins.600 payload=T-given");
	}

	@Test
	public void thirdPayBeforeThePluginLoadsBrings201() {
		UnityExtension.init(activity, "GameManager", "OnSdkMessage");
		invoke("thirdPay", order("O-3", "bigwinner.coins.100"));
		// Only UnityExtension.init has run, so no payment plugin has registered and thirdPay
		// answers 201 itself.
		awaitUnity("code==201&&massage==payment plugin not loaded");
		awaitUnity("code==205");
	}

	@Test
	public void orderQueryReportsTheServersStatusUnsigned() throws Exception {
		login();
		invoke("payForProduct", order("O-4", "bigwinner.coins.100"));
		awaitUnity("code==201");
		// The placed order is expected to query successfully, while an unknown id gives failure
		// code 5 with the server's text.
		assertEquals("success 0false", query("O-4"));
		assertEquals("failure 5 order not found: O-404", query("O-404"));
	}

	private static String query(String orderId) throws InterruptedException {
		final String[] result = new String[1];
		// The latch lets the test thread wait for whichever callback runs, and the one-element
		// array carries the result out of the anonymous observer.
		final CountDownLatch done = new CountDownLatch(1);
		OrderQueryAction action = new OrderQueryAction(RuntimeEnvironment.getApplication());
		action.buildRequest(orderId, "1");
		action.addObserver(new ActionObserver(action) {
			@Override
			public void onSuccess(Object data) {
				result[0] = "success " + data;
				done.countDown();
			}

			@Override
			public void onFailure(int code, String msg) {
				result[0] = "failure " + code + " " + msg;
				done.countDown();
			}
		});
		action.execute();
		// Fails if neither callback arrives within ten seconds.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		return result[0];
	}
}
