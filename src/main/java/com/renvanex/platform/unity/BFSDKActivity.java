/*
 * Unity player activity that passes each lifecycle callback to the PlatformSdk singleton after
 * calling the superclass. It can start SDK initialization in onCreate, and the app manifest's
 * meta-data decides whether it does. onDestroy maps to the SDK's release.
 */
package com.renvanex.platform.unity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renvanex.platform.PlatformSdk;
import com.renvanex.platform.PlatformSdkListener;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Unity3D包装类
 */
public class BFSDKActivity extends UnityPlayerActivity {
	/**
	 * 是否在onCreate中初始化的meta-data键
	 */
	private final static String KEY_INIT_ONCREATE = "TD_UNITY_INIT_ONCREATE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (needInit()) {
			// The listener is set before init so that the result of init is printed.
			PlatformSdk.setListener(new PlatformSdkListener() {
				@Override
				public void onCallBack(int errorCode, String msg) {
					System.out.println("BFSDKActivity onCreate:" + errorCode + "_" + msg);
				}
			});
			PlatformSdk.getInstance().init(this);
		} else {
			System.out.println("BFSDKActivity onCreate:do not init onCreate");
		}
	}

	/**
	 * 是否需要在onCreate方法中初始化
	 * 
	 * @return 默认值true
	 */
	private boolean needInit() {
		// Defaults to true when there is no meta-data bundle, when the key is absent, or when the
		// package lookup fails. Only an explicit false value, such as meta-data set to false,
		// skips init in onCreate.
		try {
			PackageManager pm = getPackageManager();
			String pkgName = getPackageName();
			ApplicationInfo ai = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			if (bundle != null && bundle.containsKey(KEY_INIT_ONCREATE)) {
				return bundle.getBoolean(KEY_INIT_ONCREATE);
			} else {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return true;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		PlatformSdk.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PlatformSdk.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PlatformSdk.getInstance().onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PlatformSdk.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are passed to the SDK as well, after the superclass has handled them.
		PlatformSdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PlatformSdk.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PlatformSdk.getInstance().release();
	}
}
