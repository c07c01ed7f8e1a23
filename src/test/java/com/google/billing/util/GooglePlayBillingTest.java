/*
 * Checks how purchases the billing account already owns are handled when the SDK initialises. The
 * first test places an order, makes the account own its product with the order's trade code and
 * runs init again, then expects 200, a consume and an emptied account. The second test makes the
 * account own a purchase with an unknown trade code, then expects 201, four logged request URLs
 * and the purchase still owned.
 */
package com.google.billing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvanex.platform.PaymentInterface;
import com.renvanex.platform.PlatformSdk;
import com.renvanex.platform.SdkTestBase;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Purchases the account owns are notified to the SDK server, then paid and consumed. */
public class GooglePlayBillingTest extends SdkTestBase {

	/** Test code alone makes the billing stand-in's account own a purchase. */
	private static void own(String sku, String tradeCode) {
		// The purchase JSON is built by concatenation, so sku and trade code must contain no
		// quotes, and a null trade code is written as the text null.
		IabHelper.OWNED.purchases.put(sku, new Purchase(
				"{\"productId\":\"" + sku + "\",\"developerPayload\":\"" + tradeCode + "\"}", "signature"));
	}

	@Test
	public void anOwnedPurchaseIsNotifiedPaidAndConsumed() {
		startUnity();
		invoke("login");
		awaitUnity("code==102");
		Map<String, String> order = new HashMap<String, String>();
		order.put("order_id", "O-10");
		order.put("product_id", "bigwinner.coins.100");
		PaymentInterface.getInstance().payForProduct(order);
		awaitUnity("code==201");
		own("bigwinner.coins.100", order.get("trade_code"));
		ShadowLog.clear();
		PlatformSdk.getInstance().init(activity);
		awaitUnity("code==200&&massage==pay success");
		awaitLog("YmnSdk", "onConsumeFinished");
		assertTrue(IabHelper.OWNED.getAllOwnedSkus().isEmpty());
		awaitLog("Datafun", "1070101 2");
	}

	@Test
	public void aNotifyTheServerKeepsRefusingBrings201AfterTheRetries() {
		own("bigwinner.coins.600", "T-unknown");
		startUnity();
		awaitUnity("code==201&&massage==notify pay result failure, 4 | unknown order: T-unknown");
		awaitLog("Datafun", "notify pay result fail");
		int requests = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YmnSdk")) {
			requests += item.msg.startsWith("Url : ") ? 1 : 0;
		}
		assertEquals(4, requests);
		assertEquals(1, IabHelper.OWNED.getAllOwnedSkus().size());
	}
}
