package com.renvanex.platform;

import com.renvanex.unity.framwork.UnityExtension;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The start (mvn test -Dtest=UnityHostExample): Robolectric launches BFSDKActivity as Android
 * would, then this plays Unity's scripts. The Unity stand-in prints each message Unity receives.
 */
public class UnityHostExample extends SdkTestBase {

	@Test
	public void playUnityScripts() {
		UnityExtension.init(activity, "GameManager", "OnSdkMessage");
		awaitUnity("code==205");

		invoke("login");
		awaitUnity("code==102");
		System.out.println("isLogined -> " + invoke("isLogined") + ", getUserId -> " + invoke("getUserId")
				+ ", getPlatformName -> " + invoke("getPlatformName"));

		Map<String, String> order = new HashMap<String, String>();
		order.put("order_id", "GAME-0001");
		order.put("product_id", "bigwinner.coins.100");
		order.put("product_name", "100 coins");
		order.put("product_price", "0.99");
		order.put("product_count", "1");
		invoke("payForProduct", order);
		awaitUnity("code==201");
	}
}
