/*
 * Reports payment-flow events through Datafun.onEvent, attaching details of the installed Google
 * Play services package to each one. init reads that package's label, name and version into static
 * fields. Each event method builds a fresh map, adds its own entry, and passes it through addData,
 * which appends those four fields. If init has not run, or the package is absent, events carry
 * empty strings.
 */
package com.google.billing.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.renvanex.datafun.Datafun;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExecutorEvents {
    private static String appName = "";
    private static String packageName = "";
    private static String versionName = "";
    private static String versionCode = "";
    /**
     * One event id serves several methods, which differ by the second argument: "1" from
     * startCallPay, "2" from notifyPayResultSuccess, "3" from each failure method.
     */
    private static String googlePlayEventId = "1070101";
    private static String googlePlayIabHelperEventId = "1070201";

    /**
     * Scans every installed package for an exact name match; the loop does not stop early, so the
     * last match wins.
     */
    public static void init(Context context) {
        List<PackageInfo> apps = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < apps.size(); i++) {
            PackageInfo packageInfo = apps.get(i);
            if(packageInfo.packageName.equals("com.google.android.gms")){
                appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                packageName = packageInfo.packageName;
                versionName = packageInfo.versionName;
                // The int version code is turned into a string by concatenating it with an empty
                // string, so 42 becomes "42".
                versionCode = packageInfo.versionCode + "";
                Log.i("Google Service Info","appName="+appName+",packageName="+packageName+",versionName="+versionName+",versionCode="+versionCode);
            }
        }
    }

    public static void startCallPay(){
        Map<String,Object> data = new HashMap<String,Object>();
        Datafun.onEvent(googlePlayEventId,"1",addData(data));
    }

    public static void iabHelperException(String string){
        Map<String,Object> data = new HashMap<String,Object>();
        data.put("log",string);
        Datafun.onEvent(googlePlayIabHelperEventId,"1",addData(data));
    }

    public static void placeOrderFail(String string){
        Map<String,Object> data = new HashMap<String,Object>();
        data.put("msg",string);
        Datafun.onEvent(googlePlayEventId,"3",addData(data));
    }

    public static void callPayFail(IabResult result){
        Map<String,Object> data = new HashMap<String,Object>();
        data.put("msg",result.getResponse()+"|"+result.getMessage());
        Datafun.onEvent(googlePlayEventId,"3",addData(data));
    }

    public static void notifyPayResultSuccess(IabResult result){
        Map<String,Object> data = new HashMap<String,Object>();
        data.put("msg",result.getMessage());
        Datafun.onEvent(googlePlayEventId,"2",addData(data));
    }

    public static void notifyPayResultFailure(IabResult result){
        Map<String,Object> data = new HashMap<String,Object>();
        data.put("msg","notify pay result fail");
        Datafun.onEvent(googlePlayEventId,"3",addData(data));
    }

    /**
     * Mutates and returns the caller's map; an entry a caller put under any of these four keys is
     * overwritten.
     */
    public static Map<String,Object> addData(Map<String,Object> data){
        data.put("appName",appName);
        data.put("packageName",packageName);
        data.put("versionName",versionName);
        data.put("versionCode",versionCode);
        return data;
    }
}
