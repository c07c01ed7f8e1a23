/*
 * Payment plugin base whose onInit registers it as PaymentInterface's payment. A subclass that
 * overrides onInit must call super to stay registered, and the last plugin initialised replaces
 * any earlier one.
 */
package com.renvanex.ymnsdk.feature.plugin;

import android.content.Context;

import com.renvanex.platform.PaymentInterface;
import com.renvanex.ymnsdk.feature.YmnPluginWrapper;

import java.util.Map;

/**
 * 支付插件，初始化时注册到PaymentInterface
 */
public abstract class YmnPaymentInterface extends YmnPluginWrapper {

	public abstract void pay(Map<String, String> map);

	@Override
	public void onInit(Context context) {
		PaymentInterface.getInstance().setPayment(this);
	}
}
