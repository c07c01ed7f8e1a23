/*
 * Collects the raw identifiers a device id can be built from. ANDROID_ID and Build.SERIAL are read
 * at construction, and the IMEI only when READ_PHONE_STATE is granted. deviceId, idType and
 * randomId are not set here, so they stay null or 0 until something assigns them.
 */
package com.renvanex.base.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息，DeviceIdManager据此生成deviceId
 */
public class DeviceInfo {
    public String deviceId;
    public int idType;
    public String imei;
    public String androidId;
    public String serialNumber;
    public String randomId;

    @SuppressWarnings("deprecation")
    public DeviceInfo(Context context) {
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        serialNumber = Build.SERIAL;
        // 没有权限时imei为null
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
    }
}
