/*
 * Runs a purchase in two steps: payForProduct sends the order to the SDK server through PayAction,
 * and on success thirdPay hands the same order map to the registered payment plugin, which reports
 * through the listener. The listener is a static field set by PlatformSdk.setListener and the
 * plugin arrives through setPayment. Both of these, and PlatformSdk.init for the activity, must
 * come before a purchase.
 */
package com.renvanex.platform;

import com.google.billing.util.ExecutorEvents;
import com.renvanex.platform.action.ActionObserver;
import com.renvanex.platform.action.PayAction;
import com.renvanex.ymnsdk.feature.plugin.YmnPaymentInterface;

import java.util.Map;

/**
 * 支付接口：下单后交给支付插件
 */
public class PaymentInterface {
	private static PaymentInterface instance = new PaymentInterface();

	/**
	 * SDK回调，由PlatformSdk.setListener设置
	 */
	static PlatformSdkListener listener;

	/**
	 * 已加载的支付插件
	 */
	YmnPaymentInterface payment;

	public static PaymentInterface getInstance() {
		return instance;
	}

	public static PlatformSdkListener getListener() {
		return listener;
	}

	public void setPayment(YmnPaymentInterface payment) {
		this.payment = payment;
	}

	public void payForProduct(final Map<String, String> orderInfo) {
		ExecutorEvents.startCallPay();
		PayAction action = new PayAction(PlatformSdk.getInstance().activity);
		action.buildRequest(orderInfo);
		action.addObserver(new ActionObserver(action) {
			@Override
			public void onSuccess(Object data) {
				thirdPay(orderInfo, getListener());
			}

			@Override
			public void onFailure(int code, String msg) {
				ExecutorEvents.placeOrderFail(msg);
				// Order failures use code 201, the same code thirdPay sends when no plugin is
				// loaded.
				getListener().onCallBack(201, msg);
			}
		});
		action.execute();
	}

	public void thirdPay(Map<String, String> orderInfo, PlatformSdkListener listener) {
		if (payment == null) {
			listener.onCallBack(201, "payment plugin not loaded");
			return;
		}
		payment.setResultListener(listener);
		payment.pay(orderInfo);
	}

	public String getExt() {
		return UserInterface.getInstance().getExt();
	}
}
