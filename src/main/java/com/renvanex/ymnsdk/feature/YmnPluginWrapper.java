/*
 * Base class for plugins. init keeps the Context and calls the onInit hook, onRelease calls
 * onDestroy, and the other lifecycle calls are empty for subclasses to override. sendResult routes
 * a result to the listener set by setResultListener, or to the SDK listener when none is set.
 * Extra functions are public methods tagged with @YFunction, found by reflection through their
 * annotation name and parameter count, and invoked with String arguments.
 */
package com.renvanex.ymnsdk.feature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvanex.platform.PaymentInterface;
import com.renvanex.platform.PlatformSdk;
import com.renvanex.platform.PlatformSdkListener;
import com.renvanex.platform.action.BaseAction;
import com.renvanex.platform.plugin.ExtendPlugin;
import com.renvanex.ymnsdk.feature.protocol.YFunction;
import com.renvanex.ymnsdk.util.Logger;

import java.lang.reflect.Method;

/**
 * ymnsdk插件基类，由PluginManager加载；拓展功能为带@YFunction的方法
 */
public abstract class YmnPluginWrapper implements ExtendPlugin {
	private Context context;

	/**
	 * sendResult的接收者，为空时使用PaymentInterface.getListener()
	 */
	private PlatformSdkListener resultListener;

	public abstract String getPluginId();

	public abstract String getPluginName();

	public abstract int getPluginVersion();

	public abstract String getSdkVersion();

	@Override
	public void init(Context context) {
		this.context = context;
		onInit(context);
	}

	public void onInit(Context context) {
	}

	@Override
	public void onLogined() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRelease() {
		onDestroy();
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public Context getContext() {
		return context;
	}

	public Activity getActivity() {
		// Works only when init received an Activity; any other Context fails this cast.
		return (Activity) context;
	}

	public String getPropertie(String key) {
		return PlatformSdk.getPropertie(key);
	}

	public String getServerHost() {
		String url = BaseAction.buildUrl("");
		// Assumes buildUrl ends in /v1/ and cuts those four characters, so .../index.php/v1/
		// becomes .../index.php.
		return url.substring(0, url.length() - "/v1/".length());
	}

	public void setResultListener(PlatformSdkListener listener) {
		this.resultListener = listener;
	}

	public void sendResult(int code, String msg) {
		Logger.d(String.format("%s send result %d | %s", getPluginName(), code, msg));
		(resultListener != null ? resultListener : PaymentInterface.getListener()).onCallBack(code, msg);
	}

	@Override
	public boolean isSupportFunction(String name) {
		// Any parameter count matches here. A name supported only with two arguments is therefore
		// true, even though callFunction with no arguments finds nothing and only logs a warning.
		return findFunction(name, -1) != null;
	}

	@Override
	public void callFunction(String name) {
		callFunction(name, new String[0]);
	}

	@Override
	public void callFunction(String name, String[] args) {
		Method method = findFunction(name, args.length);
		if (method == null) {
			Logger.w(String.format("%s has no function %s with %d args", getPluginName(), name, args.length));
			return;
		}
		try {
			// The cast spreads the array as separate arguments. Errors from the call, including
			// ones thrown inside the function, are printed and not rethrown.
			method.invoke(this, (Object[]) args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * argCount小于0时不检查参数个数
	 */
	private Method findFunction(String name, int argCount) {
		// getMethods lists public methods, inherited ones included, in no fixed order, so when a
		// name and count appear twice, which match comes first cannot be predicted.
		for (Method method : getClass().getMethods()) {
			YFunction function = method.getAnnotation(YFunction.class);
			if (function != null && function.name().equals(name)
					&& (argCount < 0 || method.getParameterTypes().length == argCount)) {
				return method;
			}
		}
		return null;
	}
}
