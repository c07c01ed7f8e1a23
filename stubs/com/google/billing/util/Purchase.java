package com.google.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in for Google Play billing (see IabHelper): a purchase as Google Play's JSON
 * (productId, developerPayload, ...) with its signature.
 */
public class Purchase {
	private String originalJson;
	private String signature;

	public Purchase(String originalJson, String signature) {
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getSku() {
		try {
			return new JSONObject(originalJson).optString("productId");
		} catch (JSONException e) {
			return null;
		}
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "Purchase " + originalJson;
	}
}
