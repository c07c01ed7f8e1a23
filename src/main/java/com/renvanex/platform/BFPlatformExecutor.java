/*
 * Bridges calls from Unity to the platform SDK's user and payment interfaces and sends SDK
 * callbacks back to Unity. onInit must run first: it stores the activity in a static field used by
 * later UI-thread calls, registers the callback listener, and starts SDK init on the UI thread.
 * onInvoke then dispatches on the method name and returns a string for query methods. For actions,
 * for a wrong parameter shape, or for another target class, it returns null.
 */
package com.renvanex.platform;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.renvanex.unity.framwork.AndExecutor;
import com.renvanex.unity.framwork.UnityExtension;

import java.util.HashMap;
import java.util.Map;

public class BFPlatformExecutor implements AndExecutor {
    
    private static Activity mActivity;

    @Override
    public void onInit(Context context) {
        // The context must be an Activity; any other Context fails this cast.
        mActivity = (Activity) context;
        PlatformSdk.getInstance();
        // Each SDK callback reaches Unity as a string map with the keys code, massage and class,
        // and class lets the Unity side tell which executor sent it.
        PlatformSdk.setListener(new PlatformSdkListener(){
            @Override
            public void onCallBack(int code, String msg) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("code", String.valueOf(code));
                params.put("massage", msg);
                params.put("class", BFPlatformExecutor.class.getName());
                UnityExtension.sendToUnity(params);
            }
            
        });
        // SDK init is posted to the UI thread, so it runs after onInit has returned.
        mActivity.runOnUiThread(new Runnable(){

            @Override
            public void run() {

                PlatformSdk.getInstance().init(mActivity);
            }
        });
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public String onInvoke(String targetClass, String targetMethod, Object... parms) {
        // Calls aimed at other executors are ignored here and answered with null, letting several
        // executors share the same invoke path.
        if(!BFPlatformExecutor.class.getName().equals(targetClass)){
            return null;
        }
        showLog(targetClass, targetMethod, parms);
        
        // A known method name with the wrong parameter count or types falls through silently to
        // the final null; only an unknown name reaches mathedError.
        if("login".equals(targetMethod)){
            if(parms.length == 0){
                Log.v("PlatformBridge", "调用login");
                login();
            }
        }else if("thirdLogin".equals(targetMethod)){
            if(parms.length == 0){
                Log.v("PlatformBridge", "调用login");
                thirdLogin();
            }
        }else if("payForProduct".equals(targetMethod)){
            if(parms.length == 1 && parms[0] instanceof Map<?, ?>){
                Log.v("PlatformBridge", "调用pay");
                payForProduct(convertToStrMap((Map<Object, Object>) parms[0]));
            }
        }else if("thirdPay".equals(targetMethod)){
            if(parms.length == 1 && parms[0] instanceof Map<?, ?>){
                Log.v("PlatformBridge", "调用pay");
                thirdPay(convertToStrMap((Map<Object, Object>) parms[0]));
            }
        }else if("isLogined".equals(targetMethod)){
            if(parms.length == 0){
                Log.v("PlatformBridge", "调用isLogined");
                // Booleans are returned to Unity as the strings "true" or "false", because
                // onInvoke can only return a String.
                return isLogined() ? "true" : "false";
            }
        }else if("getUserId".equals(targetMethod)){
            if(parms.length == 0){
                Log.v("PlatformBridge", "调用getUserId");
                return getUserId();
            }
        }else if("getPlatformId".equals(targetMethod)){
            if(parms.length == 0){
                Log.v("PlatformBridge", "调用getPlatformId");
                return getPlatformId();
            }
        }else if("getPlatformName".equals(targetMethod)){
            if(parms.length == 0){
                Log.v("PlatformBridge", "调用getPlatformName");
                return getPlatformName();
            }
        }else if("getPlatformVersion".equals(targetMethod)){
            if(parms.length == 0){
                Log.v("PlatformBridge", "调用getPlatformVersion");
                return getPlatformVersion();
            }
        }else if("isSupportFunction".equals(targetMethod)){
            if(parms.length == 1 && parms[0] instanceof String){
                Log.v("PlatformBridge", "isSupportFunction");
                return isSupportFunction((String)parms[0]) ? "true" : "false";
            }
        }else if("callFunction".equals(targetMethod)){
            // With one String parameter, the single-argument overload runs on the UI thread. In
            // every other case, the first parameter is the function name and the rest become its
            // arguments.
            if(parms.length == 1 && parms[0] instanceof String){
                Log.v("PlatformBridge", "callFunction without parms");
                callFunction((String)parms[0]);
            }else if(parms.length > 0){
                // Example: ("share", "a", "b") gives args ["a", "b"]; ("share", "a", 5) reports
                // mathedError and returns null before anything is called.
                String[] args = new String[parms.length - 1];
                for(int i = 0; i < args.length; i++){
                    if(parms[i+1] instanceof String){
                        args[i] = (String) parms[i+1];
                    }else{
                        UnityExtension.mathedError(targetClass, targetMethod, "callFunction:参数异常");
                        return null;
                    }
                }
                // A single non-String parameter also reaches this branch, with args empty, and is
                // dropped here without a call or an error.
                if(parms[0] instanceof String){
                    // Unlike the single-argument path, this overload runs on the calling thread.
                    callFunction((String) parms[0], args);
                }
            }
        }else{
            UnityExtension.mathedError(targetClass, targetMethod, "未找到方法，请仔细检查类、方法、参数.");
        }
        
        return null;
    }
    
    private static Map<String,String> convertToStrMap(Map<Object, Object> oriMap){
        Map<String,String> newMap = new HashMap<String, String>();
        for (Object key : oriMap.keySet()) {
            // Every key and value is cast to String, so a map holding any other type throws
            // ClassCastException and the payment call is never made.
            newMap.put((String)key, (String)oriMap.get(key));
        }
        return newMap;
    }

    public String getPlatformId(){
        return PlatformSdk.getInstance().getPlatformId();
    }
    
    public String getPlatformName(){
        return PlatformSdk.getInstance().getPlatformName();
    }
    
    public String getPlatformVersion(){
        return PlatformSdk.getInstance().getPlatformVersion();
    }
    
    public void login(){
        UserInterface.getInstance().login();
    }
    
    public boolean isLogined(){
        return UserInterface.getInstance().isLogined();
    }
    
    public String getUserId(){
        return UserInterface.getInstance().getUserId();
    }
    
    public void thirdLogin(){
        // The third-party login takes its result listener from PaymentInterface, the same listener
        // that thirdPay passes.
        UserInterface.getInstance().thirdLogin(PaymentInterface.getListener());
    }
    
    public boolean isSupportFunction(String functionName){
        return UserInterface.getInstance().isSupportFunction(functionName);
    }
    
    public void callFunction(final String functionName){
        // Uses the activity stored by onInit, so onInit must have run before this method is
        // called.
        mActivity.runOnUiThread(new Runnable(){

            @Override
            public void run() {

                UserInterface.getInstance().callFunction(functionName);
            }
        });
    }
    
    public void callFunction(String functionName, String[] parms){
        UserInterface.getInstance().callFunction(functionName, parms);
    }
    
    public void payForProduct(Map<String, String> orderInfo){
        PaymentInterface.getInstance().payForProduct(orderInfo);
    }
    
    public void thirdPay(Map<String, String> orderInfo){
        PaymentInterface.getInstance().thirdPay(orderInfo, PaymentInterface.getListener());
    }
    
    
    private void showLog(String className, String methodName, Object... parms){
        StringBuilder showLog = new StringBuilder();
        showLog.append("类名:" + className + "\r\n");
        showLog.append("方法:" + methodName + "\r\n");
        for(int i = 0; i < parms.length; i++){
            // Each parameter goes on its own tab-indented line, numbered from 0 in the order it
            // was passed.
            showLog.append("\t参数"+i+":" + parms[i] + "\r\n");
        }
        Log.d("PlatformBridge", showLog.toString());
    }
}
