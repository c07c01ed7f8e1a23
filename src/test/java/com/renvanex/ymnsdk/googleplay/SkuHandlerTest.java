/*
 * Checks SkuHandler.querySkus against the SDK server: each list the callback delivers is appended
 * to results and the first one releases a latch, so a test can wait for the network answer and
 * then query again to hit the cache.
 */
package com.renvanex.ymnsdk.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvanex.platform.SdkTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The fee codes come from the SDK server, then from the cache. */
public class SkuHandlerTest extends SdkTestBase {
	private final List<ArrayList<String>> results = new ArrayList<ArrayList<String>>();
	private final CountDownLatch first = new CountDownLatch(1);

	/**
	 * The bridge is started first so the SDK is ready before a separate plugin instance is
	 * initialised.
	 */
	private GooglePlayInterface plugin() {
		startUnity();
		GooglePlayInterface plugin = new GooglePlayInterface();
		plugin.init(activity);
		return plugin;
	}

	private void query(GooglePlayInterface plugin) {
		SkuHandler.querySkus(plugin, new SkuHandler.SkuCallback() {
			@Override
			public void onResult(ArrayList<String> skus) {
				results.add(skus);
				first.countDown();
			}
		});
	}

	@Test
	public void skusComeFromTheServerThenFromTheCache() throws Exception {
		GooglePlayInterface plugin = plugin();
		query(plugin);
		assertTrue(first.await(10, TimeUnit.SECONDS));
		List<String> expected = Arrays.asList("bigwinner.coins.100", "bigwinner.coins.600", "bigwinner.coins.1500");
		assertEquals(expected, results.get(0));
		// Waits up to 500 rounds of 10 ms, five seconds in all; the loop only waits, and the
		// second query's result shows whether the cache was used.
		for (int i = 0; i < 500 && SkuHandler.read(activity) == null; i++) {
			Thread.sleep(10); // the list is cached right after the callback
		}
		query(plugin);
		// results.get(1) is read with no wait, so the cached answer must arrive within querySkus
		// itself, or this throws IndexOutOfBoundsException.
		assertEquals("the cached list answers at once", expected, results.get(1));
	}

	@Test
	public void aFailedRequestGivesNoList() {
		// Points the fee-code request at a path the server answers with 404 before the plugin
		// starts.
		metaData().putString("url_feecode", "https://127.0.0.1:18080/index.php/v1/shop/none");
		query(plugin());
		awaitLog("YmnSdk", "request feecode fail: 404 | Not Found");
		// On failure the callback is never called, so no list, not even an empty one, is recorded.
		assertTrue(results.isEmpty());
	}
}
