/*
 * Google Play billing plugin for the SDK. onInit sets up IabHelper and sends any purchases still
 * owned to the payment server, and pay re-runs setup and then launches the purchase flow for the
 * SKU in client_callback. Each successful purchase is posted to the server with retries, and it is
 * consumed on Google Play only after the server accepts it. Outcomes are reported through
 * sendResult codes: 200 for pay success, 201 for failure, and 205 or 206 for setup success or
 * failure.
 */
package com.renvanex.ymnsdk.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvanex.datafun.Datafun;
import com.renvanex.ymnsdk.YmnSdk;
import com.renvanex.ymnsdk.feature.plugin.YmnPaymentInterface;
import com.renvanex.ymnsdk.feature.protocol.YFunction;
import com.renvanex.ymnsdk.feature.protocol.YPlugin;
import com.renvanex.ymnsdk.util.Logger;
import com.google.billing.util.ExecutorEvents;
import com.google.billing.util.IabHelper;
import com.google.billing.util.IabResult;
import com.google.billing.util.Inventory;
import com.google.billing.util.Purchase;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@YPlugin(entrance = YPlugin.Entrance.ACTIVITY, strategy = YPlugin.Policy.FORCE)
public class GooglePlayInterface extends YmnPaymentInterface {

	/**
	 * Created in onInit and set to null in onDestroy; callbacks check it so that results arriving
	 * after destruction are dropped.
	 */
	private IabHelper iabHelper;
	/**
	 * Order map from the latest pay call, used only to look up platform_notify_url.
	 */
	private Map<String, String> orderInfo;
	private static final int RC_REQUEST = 10001;
	private static final String KEY_SKU = "sku";
	private static final String KEY_EXTRA = "extra";
	/**
	 * Retries allowed after a failed server notification; notifyPayResult stops when its count
	 * reaches zero.
	 */
	private static int MAX_NOTIFY_COUNT = 3;
	@Override
	public int getPluginVersion() {
		return 2;
	}

	@Override
	public String getPluginId() {
		return "30016";
	}

	@Override
	public String getSdkVersion() {
		return "5.0";
	}

	@Override
	public String getPluginName() {
		return "googleplay";
	}

	@Override
	public void onInit(Context context) {
		super.onInit(context);
		ExecutorEvents.init(context);
		// The public key that IabHelper uses to verify purchases comes from the
		// base64EncodedPublicKey plugin property.
		iabHelper = new IabHelper(context, getPropertie("base64EncodedPublicKey"));

		iabHelper.enableDebugLogging(true);
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) {
				if (null == iabHelper) {
					return;
				}
				// Setup success reports 205 and queries inventory, so purchases left unconsumed by
				// an earlier run are sent to the server again.
				if (result.isSuccess()) {
					sendResult(205,result.getMessage());
					try {
						iabHelper.queryInventoryAsync(gotInventoryListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
				} else {					
					sendResult(206, result.getMessage());
				}
			}
		});
	}

	@Override
	public void pay(final Map<String, String> map) {
		orderInfo = map;
		// Setup starts again for each payment, and the purchase flow launches only from its
		// success callback.
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {


			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					YmnSdk.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getActivity(), "You must been logged to your Google account to make purchases.", Toast.LENGTH_LONG).show();
						}
					});
					sendResult(201,result.getMessage());
					ExecutorEvents.callPayFail(result);
				} else {
					// client_callback must hold a JSON object whose sku field names the product;
					// trade_code is passed as the developer payload, and parse errors report 201.
					String clientCallback = map.get("client_callback");
					if(TextUtils.isEmpty(clientCallback)){
						sendResult(201,"支付数据非法（client callback is null）");
						return;
					}
					
					try {
						JSONObject json=new JSONObject(clientCallback);
						String sku=json.optString(KEY_SKU);
						json.optString(KEY_EXTRA);
						iabHelper.launchPurchaseFlow(getActivity(), sku, RC_REQUEST, purchaseFinishedListener, map.get("trade_code"));
					} catch(Exception e){
						e.printStackTrace();
						sendResult(201,"支付数据非法（client callback not json）");
					}
				}
			}
		});

	}

	public String getOrderNotifyUrl() {
		String url = null;
		if (null != orderInfo) {
			url = orderInfo.get("platform_notify_url");
		}
		// A non-empty platform_notify_url from the order wins; otherwise a server host H gives
		// H/v1/notify/googleplayPayNotify.
		if (!TextUtils.isEmpty(url)) {
			return url;
		}
		
		return String.format("%s/v1/notify/googleplayPayNotify", getServerHost());
	}
	
	/**
	 * Posts the purchase's original JSON and its signature. Each failure calls again with the
	 * count lowered by one, so a count of 3 gives four attempts before 201 is reported.
	 */
	private void notifyPayResult(final IabResult result, final Purchase purchase, final int maxNotifyCount) {
		String signature = purchase.getSignature();
		JSONObject payResultJson = null;
		try {
			payResultJson = new JSONObject(purchase.getOriginalJson());
		} catch (JSONException e) {
			e.printStackTrace();
			sendResult(201, "purchase json error");
			return;
		}
		NotifyPayResultAction.request(this, getOrderNotifyUrl(), payResultJson, signature, new NetResultCallback() {
			
			@Override
			void onSuccess(JSONObject data) {
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						sendResult(200, "pay success");
					}
				});
				// Consuming only after the server accepts keeps an unconfirmed purchase owned, so
				// the next inventory query retries it.
				consumeToGoogleNotifyPayed(iabHelper, getActivity(), purchase);
				ExecutorEvents.notifyPayResultSuccess(result);
			}
			
			@Override
			void onFailure(final int code, final String msg) {
				if (maxNotifyCount > 0) {
					notifyPayResult(result, purchase, maxNotifyCount - 1);
				} else {
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							sendResult(201, String.format("notify pay result failure, %d | %s", code, msg));
							ExecutorEvents.notifyPayResultFailure(result);
						}
					});
				}
			}
		});
	}
	
	/**
	 * consume to tell GooglePlay that the server has gotten the Purchase object
	 * @param iabHelper
	 * @param activity
	 * @param purchase
	 */
	public static void consumeToGoogleNotifyPayed(final IabHelper iabHelper, Activity activity, final Purchase purchase) {
		final IabHelper.OnConsumeFinishedListener listener = new IabHelper.OnConsumeFinishedListener() {

			@Override
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				if (result.isFailure()) {
					Logger.i("onConsumeFinished result isFailure");
					return;
				} else {
					Logger.i("onConsumeFinished" + purchase);
				}
			}
		};
		// consumeAsync runs on the UI thread; if another async operation is in progress, the
		// exception is only printed and the purchase stays unconsumed.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					iabHelper.consumeAsync(purchase, listener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d("onActivityResult(" + requestCode + ", " + resultCode + ", " + data);
		// Only results that IabHelper does not handle reach the superclass.
		if (null != iabHelper && !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			Logger.w("onActivityResult handled by IABUtil.");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != iabHelper) {
			try {
				// dispose can throw if an async operation is in progress; the helper is set to
				// null either way.
				iabHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			}
			iabHelper = null;
		}
	}

	/**
	 * Exposed as the sendEmail function; opens a mail app through a mailto: URI with the recipient
	 * and subject filled in.
	 */
	@YFunction(name = "sendEmail")
	public void sendEmail(String to, String subject) {

		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("mailto:" + to));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		getActivity().startActivity(intent);
	}
	
	IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		
		@Override
		public void onQueryInventoryFinished(final IabResult result, final Inventory inventory) {
			if (null == iabHelper || result.isFailure()) {
				ExecutorEvents.iabHelperException("query inventory was failed: " + result.getMessage());
				Logger.d("query inventory was failed: " + result.getMessage());
				return;
			}
			Logger.e("query inventory was successful. and size is : " + inventory.getAllOwnedSkus().size());
			// Every owned SKU with a purchase record gets its own notification with a full retry
			// budget.
			for (int i = 0; i < inventory.getAllOwnedSkus().size(); i++) {
				Datafun.onEvent("1070103", "1");
				final Purchase purchase = inventory.getPurchase(inventory.getAllOwnedSkus().get(i));
				if (purchase == null) {
					continue;
				}
				//push purchase to server
				notifyPayResult(result, purchase, MAX_NOTIFY_COUNT);
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
	

		@Override
		public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
			Logger.d("result is " + result.getMessage());
			if (null == iabHelper) {
				Logger.e("iabHelper is null");
			} else if (result.isFailure()) {
				sendResult(201, result.getMessage());
				ExecutorEvents.callPayFail(result);
			} else {
				notifyPayResult(result, purchase, MAX_NOTIFY_COUNT);
			}
		}
	};
}
