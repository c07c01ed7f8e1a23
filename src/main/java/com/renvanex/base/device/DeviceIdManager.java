/*
 * Produces a device id that stays the same across calls. getDeviceId first returns the id cached
 * in the shared DeviceInfo. If there is none, it looks for an id saved earlier in preferences and
 * files, and only when none is found does it build one from the device identifiers and save it
 * back. setDeviceInfo must run before getDeviceId or generateDeviceId, because both read the
 * static DeviceInfo without a null check.
 */
package com.renvanex.base.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renvanex.base.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * Description How to create the device id
 */
public class DeviceIdManager {

    // 设备信息
    private static DeviceInfo deviceInfo = null;
    // 是否为新生成的deviceId
    private static boolean newlyGenerated = false;

    /**
     * return the unique id of user's any kind of device
     * 
     * @param context
     * @return the device id
     */
    public static String getDeviceId(Context context) {
        // Reset at the start of each call so the flag describes only this call; it turns true only
        // on the path that generates a new id.
        newlyGenerated = false;
        // Once an id is cached in the shared DeviceInfo, storage is not read again, so every later
        // call returns that same value.
        if (deviceInfo.deviceId != null) {
            return deviceInfo.deviceId;
        }
        // 如果本地没有保存,生成一个并保存
        deviceInfo.deviceId = loadLocalDeviceId(context);
        // A null or empty result from all local sources counts as having no saved id.
        if (deviceInfo.deviceId == null || deviceInfo.deviceId.length() <= 0) {
            newlyGenerated = true;
            // 按照指定顺序获取id
            deviceInfo.deviceId = generateDeviceId(context);
            // Saving right after generation lets a later process find the same id through
            // loadLocalDeviceId instead of generating another.
            saveDeviceId(context, deviceInfo.deviceId);
        }
        return deviceInfo.deviceId;
    }

    /**
     * 读取我们自己保存的deviceid
     * 
     * @param fname
     * @return
     */
    @Deprecated
    private static synchronized String readDeviceIdFile(String fname) {
        String deviceId = null;
        try {
            if (StorageUtil.fileExists(fname)) {
                FileInputStream fileIn = new FileInputStream(fname);
                // The file is read with a single read call into 128 bytes, so at most the first
                // 128 bytes of the file become the id.
                byte[] buffer = new byte[128];
                int size = fileIn.read(buffer);
                fileIn.close();
                deviceId = new String(buffer, 0, size);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return deviceId;
    }

    @Deprecated
    private static void saveDeviceId(Context context, String deviceId) {
        // This must be the same preference key that loadLocalDeviceId reads, or saved ids are
        // never found again.
        String key = "pref.deviceid.key.bf";
        StorageUtil.putPref(context, key, deviceId);

        if (StorageUtil.isExternalStorageAvailable()) {
            // The copy goes to the same external path that loadLocalDeviceId tries as its last
            // source.
            writeFile(StorageUtil.getExternalStorageDir() + ".tidbf", deviceId);
        }
        Log.d("DeviceInfoManage", "save device id to local success " + deviceId);
    }

    @Deprecated
    private static synchronized void writeFile(String fname, String text) {
        try {
            File file = new File(fname);
            // The file is rewritten only when it is missing or its length differs from the text's
            // character count. For example, an existing 3-byte file is kept as is when saving any
            // other 3-character id.
            if (!file.exists() || !(file.length() == text.length())) {
                // Missing parent directories are created before the stream opens, so the write
                // does not fail on a fresh storage path.
                file.getParentFile().mkdirs();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(text.getBytes());
                fos.close();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void setDeviceInfo(Context context, DeviceInfo info) {
        deviceInfo = info;
    }

    public static String generateDeviceId(Context context) {
        String rst = null;
        // The first non-empty source wins: imei unless idType is 1, then androidId unless it equals
        // the listed value, serialNumber, randomId, and finally a random UUID.
        if (deviceInfo.idType != 1) {
            rst = deviceInfo.imei;
        }
        // Example: with idType 1, the imei is skipped even if it is set; if androidId is then
        // empty or equals the listed value, serialNumber is tried next.
        if (TextUtils.isEmpty(rst) && !"9774d56d682e549c".equals(deviceInfo.androidId)) {
            rst = deviceInfo.androidId;
        }
        if (TextUtils.isEmpty(rst)) {
            rst = deviceInfo.serialNumber;
        }
        if (TextUtils.isEmpty(rst)) {
            rst = deviceInfo.randomId;
        }
        if (TextUtils.isEmpty(rst)) {
            rst = UUID.randomUUID().toString();
        }
        if (TextUtils.isEmpty(rst)) {
            rst = "T" + System.currentTimeMillis();
        }
        return rst;
    }

    @Deprecated
    private static String loadLocalDeviceId(Context context) {
        String key = "pref.deviceid.key.bf";
        String deviceId = StorageUtil.getPref(context, key);
        // Lookup order is the preference, then /tmp/.tidbf, then the file on external storage; the
        // first non-empty value stops the search.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = readDeviceIdFile("/tmp/.tidbf");
        }
        if (TextUtils.isEmpty(deviceId) && StorageUtil.isExternalStorageAvailable()) {
            deviceId = readDeviceIdFile(StorageUtil.getExternalStorageDir() + ".tidbf");
        }
        if (!TextUtils.isEmpty(deviceId)) {
            Log.d("DeviceInfoManage", "read device id from local success " + deviceId);
        }
        else {
            Log.w("DeviceInfoManage", "read device id from local failure ");
        }
        return deviceId;
    }

}
