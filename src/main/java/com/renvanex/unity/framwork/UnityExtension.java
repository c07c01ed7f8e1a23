/*
 * Bridges Unity and native executors. init stores the activity, the target GameObject and the
 * callback method, then loads the executors. invoke passes Unity calls on to the executors, and
 * sendToUnity returns results to Unity as one flat string message.
 */
package com.renvanex.unity.framwork;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UnityExtension{
	private static Activity mActivity;
	private static String mGameObject;
	private static String mCallback;
	
	public static void init(Activity activity,String gameObj,String callback){
		mActivity=activity;
		mGameObject=gameObj;
		mCallback=callback;
		Log.d("UnityExt", mActivity+":::"+mGameObject+":::"+mCallback);
		//init UnityConfig
		UnityConfig.init(mActivity);
	}
	
	
	/**
	 * 分发来自unity的调用，返回第一个非空的处理结果
	 * @param className
	 * @param methodName
	 * @param params
	 */
	public static String invoke(final String className,final String methodName,final ArrayList<?> params) {
		// params must not be null, and its elements are passed on as the varargs array.
		Log.d("UnityExt UnityExtension", className + ":" + methodName + ":" + params.size());
		
		String result=null;
		
		// HashMap order is unspecified, so if several executors answer the same call, which result
		// wins is not fixed.
		Collection<AndExecutor> executors=UnityConfig.getExecutors().values();
		for(AndExecutor executor:executors){
			result=executor.onInvoke(className, methodName, params.toArray());
			if(result!=null){
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * 调用unity方法
	 * @param map
	 */
	public static void sendToUnity(final Map<String,String> map){
		
		// Joins pairs as key==value separated by &&, e.g. {a=1, b=2} gives a==1&&b==2, in the
		// map's iteration order.
		StringBuilder message=new StringBuilder();
		for (String key:map.keySet()) {
			if(message.length()==0){
				message.append(key+"=="+map.get(key));
			}else{
				message.append("&&"+key+"=="+map.get(key));
			}
		}
		
		Log.v("UnityExt", "sendToUnity message:" + message.toString());
		// Uses the GameObject and callback set by init, so init must run before any message is
		// sent.
		UnityPlayer.UnitySendMessage(mGameObject, mCallback, message.toString());
	}
	
	public static void mathedError(String className, String methodName, String message){
		
		Map<String,String> map= new HashMap<String,String>();
		map.put("code", String.valueOf(UnityCode.EXTENSION_CODE));
		map.put("error", String.valueOf(UnityCode.ExtensionError.MATHED_NOT_FOUND));
		map.put("massage", message);
		map.put("class", className);
		map.put("method", methodName);
		
		sendToUnity(map);
	}
	
	
}
