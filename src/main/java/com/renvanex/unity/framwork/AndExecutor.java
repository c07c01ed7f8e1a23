/*
 * Plug-in contract: onInit runs once after construction, then onInvoke answers dispatched Unity
 * calls.
 */
package com.renvanex.unity.framwork;

import android.content.Context;

public interface AndExecutor
{
	void onInit(Context context);

	String onInvoke(final String className, final String methodName, final Object... params);
}
