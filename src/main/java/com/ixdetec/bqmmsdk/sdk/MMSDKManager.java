/*
 * Holds static, process-wide state shared by the SDK: the API client built by doLoadSdk and the
 * app user id, device number, OS version, user agent and a height value. doLoadSdk must run before
 * onPackageCallback or onEmojiCallback, because both fetch their handler from the client it
 * stores. The two callbacks report usage asynchronously and only log whether the request
 * succeeded.
 */
package com.ixdetec.bqmmsdk.sdk;

import android.content.Context;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.sop.api.models.ApiResponseObject;
import com.ixdetec.sop.api.models.open.forms.EmoticionUsage;
import com.ixdetec.sop.api.models.open.forms.EmoticionUsageRequest;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticion;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.api.sdk.impl.CallbackApiHandler;
import com.ixdetec.sop.api.sdk.impl.MelinkSdkManager;

import java.util.ArrayList;
import java.util.List;

public class MMSDKManager {

	/**
	 * BQMMSdk uses this both as the broadcast action and as the extra key whose value "1" triggers
	 * a keyboard refresh.
	 */
	public static final String PACKAGECHANGE_NOTIFICATION = "notification_package";
	public static final String PACKAGECHANGE_FROMLIST = "notification_package_fromlist";
	public static String CachePath = "mmemoji_cache";
	public static final String ISNOTFRISTFILENAME = "is_Frist_file";
	public static final String ISNOTFRIST = "is_Frist";
	/**
	 * Null until doLoadSdk runs; replaced on each call.
	 */
	private static MelinkSdkManager sdkManager;
	private static String appUid;
	private static String deviceNo;
	private static String androidOs;
	private static String ua;
	private static int height;
	
	public static MelinkSdkManager getSdkManager(){
		return sdkManager;
	}
	
	public static void doLoadSdk(String appUrl, String appId, String secret){
		sdkManager = new MelinkSdkManager(appUrl, appId, secret);
	}
	
	public static void setAppUid(String appUserID){
		appUid = appUserID;
	}
	
	public static String getAppUid(){
		return appUid;
	}
	
	public static void setDeviceNo(String deviceNo){
		MMSDKManager.deviceNo = deviceNo;
	}
	
	public static void setAndroidOs(String androidOs){
		MMSDKManager.androidOs = androidOs;
	}
	
	public static String getDeviceNo(){
		return deviceNo;
	}
		
	public static String getAndroidOs(){
		return androidOs;
	}
	
	/**
	 * Sends one package usage record with the given action; failures are only logged and the
	 * caller is not told.
	 */
	public static void onPackageCallback(String packageId, final String action) {
		MelinkSdkManager sdk = getSdkManager();
		CallbackApiHandler callbackApi = (CallbackApiHandler) sdk.getApiHandler(CallbackApiHandler.class.getName());
		callbackApi.syncPackageUsage(packageId, action, getAndroidOs(), getDeviceNo(), getAppUid(),
				new ResultCallback<String>() {
					@Override
					public void onSuccess(ApiResponseObject<String> result) {
						KJLoger.debug("BQMMSDK packageCallback:" + action + " success");
					}
					
					@Override
					public void onError(Throwable ex) {
						KJLoger.debug("BQMMSDK packageCallback:Show error");
					}
				});
	}
	
	/**
	 * Builds a single request for one package with one usage entry per emoji (guid, action, text);
	 * BQMMSdk groups emojis by package before calling.
	 */
	public static void onEmojiCallback(Context context, String packageId, final String action, List<Emoticion> emojis) {
		MelinkSdkManager sdk = getSdkManager();
		CallbackApiHandler callbackApi = (CallbackApiHandler) sdk.getApiHandler(CallbackApiHandler.class.getName());
		EmoticionUsageRequest request = new EmoticionUsageRequest();
		request.setPackageId(packageId);
		List<EmoticionUsage> emoticionusages = new ArrayList<EmoticionUsage>();
		for(int i = 0; i < emojis.size(); i++){
			EmoticionUsage emoticionusage = new EmoticionUsage();
			emoticionusage.setEmojiId(emojis.get(i).getGuid());
			emoticionusage.setAction(action);
			emoticionusage.setEmojiText(emojis.get(i).getEmoText());
			emoticionusages.add(emoticionusage);
		}
		request.setUsages(emoticionusages);
		callbackApi.syncEmojiUsage(context, request, getAndroidOs(), getDeviceNo(), getAppUid(),
				new ResultCallback<String>() {
					@Override
					public void onSuccess(ApiResponseObject<String> result) {
						KJLoger.debug("BQMMSDK EmojiCallback:" + action + " success;detailed: "+result.getData());
					}
					
					@Override
					public void onError(Throwable ex) {
						KJLoger.debug("BQMMSDK EmojiCallback:" + action + " error  " + ex.getMessage());
					}
				});
	}

	/**
	 * Set from the WebView user agent read in BQMMSdk.initConfig.
	 */
	public static void setUserAgent(String userAgent){
		ua = userAgent;
	}

	public static String getUserAgent(){
		return ua;
	}

	public static int getHeight() {
		return height;
	}

	public static void setHeight(int height) {
		MMSDKManager.height = height;
	}
}
