/*
 * Static configuration and reporting entry point for the SDK. init builds the shared ApiClient
 * from the base URL and the app credentials. The report methods then get a ReportService from that
 * client and send package, emoji-usage or event data, together with the client version, token and
 * app id held here. init must run before any report call. Language, user id, channel and the
 * user-agent string are only stored here for other code to read.
 */
package com.ixdetec.bqmmsdk.sdk;

import android.content.Context;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.bqmmsdk.resourceutil.BQMMConstant;
import com.ixdetec.sop.api.models.ApiResponseObject;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.forms.EmoticionUsage;
import com.ixdetec.sop.api.models.open.forms.EmoticionUsageRequest;
import com.ixdetec.sop.api.models.open.forms.EventRequest;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticion;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.api.request.service.ApiClient;
import com.ixdetec.sop.api.request.service.ReportService;

import java.util.ArrayList;
import java.util.List;

public class SdkConfig {

	/**
	 * Null until init runs; requestApi dereferences it, so reporting before init throws a
	 * NullPointerException.
	 */
	private static ApiClient apiClient = null;
	
	private static String baseUrl = "https://sticker-api.example/api";


	private static String language=null;
	private static String userAgent=null;

	private static String appId;
	private static String clientVersion;

	/**
	 * Sent with every report request; null until setToken is called.
	 */
	private static String token;
	private static String appKey;
	private static String appSecret;
	private static String userId;
	private static String channel;
	
	public static ApiClient getApiClient() {
		return apiClient;
	}

	public static void init(String appKey, String appSecret){
		apiClient = new ApiClient(baseUrl, appKey, appSecret);
		SdkConfig.setAppKey(appKey);
		SdkConfig.setAppSecret(appSecret);
	}

	/**
	 * Points the API client at another server; takes effect at the next init.
	 */
	public static void setBaseUrl(String url) {
		baseUrl = url;
	}

	public static void setAppId(String appId) {
		SdkConfig.appId = appId;
	}

	public static String getAppId() {
		return appId;
	}

	public static void setToken(String token) {
		SdkConfig.token = token;
	}

	public static String getToken() {
		return token;
	}

	public static void setPlatformVersion(String version){
		// Prefixes the platform name with no separator, so version "10" is stored as "Android10".
		SdkConfig.clientVersion = "Android" + version;
	}

	public static String getClientVersion() {
		return clientVersion;
	}

	public static String getChannel() {
		return channel;
	}

	public static void setChannel(String channel) {
		SdkConfig.channel = channel;
	}

	public static String getLanguage() {
		return language;
	}

	public static void setLanguage(String language) {
		SdkConfig.language = language;
	}

	public static void reportPackage(String packageName,final String info) {
		
		// The callback only logs the outcome; a failure is not retried or passed back to the
		// caller.
		requestApi(ReportService.class).reportPackage(packageName, info, getClientVersion(), getToken(), getAppId(), new ResultCallback<String>() {

			@Override
			public void onSuccess(ApiResponseObject<String> response) {
				KJLoger.debug("BQMMSDK packageCallback:" + info + " success");
			}

			@Override
			public void onError(Throwable throwable) {
				KJLoger.debug("BQMMSDK packageCallback:" + "Show error");
			}
		});
	}

	public static void reportEmojiUsage(Context context,final String action, List<Emoticion> emoticons) {
		
		ReportService reportService = requestApi(ReportService.class);
		EmoticionUsageRequest emoticionUsageRequest=new EmoticionUsageRequest();
		List<EmoticionUsage> emoticionUsageList=new ArrayList<>();
		// Builds one usage record per emoticon, each carrying the same action. An empty list sends
		// a request with no usages.
		for (int i=0;i<emoticons.size();i++){
			EmoticionUsage emoticionUsage=new EmoticionUsage();
			emoticionUsage.setEmojiId(emoticons.get(i).getGuid());
			emoticionUsage.setAction(action);
			emoticionUsage.setEmojiText(emoticons.get(i).getEmoText());
			emoticionUsage.setPackage_id(emoticons.get(i).getPackage_id());
			emoticionUsageList.add(emoticionUsage);
		}
		emoticionUsageRequest.setUsages(emoticionUsageList);
		reportService.reportEmojiUsage(context,emoticionUsageRequest,clientVersion,token,appId, new ResultCallback<String>() {

			@Override
			public void onSuccess(ApiResponseObject<String> response) {
				KJLoger.debug("BQMMSDK EmojiCallback:" + action + " success;detailed: " + response.getData());
			}

			@Override
			public void onError(Throwable throwable) {
				KJLoger.debug("BQMMSDK EmojiCallback:" + action +  " error " + " " +throwable.getMessage());
			}
		});
	}

	public static void reportEvents(Context context, List<BQMMEvent> events, ResultCallback<String> cb) {
		ReportService apiInvoker = requestApi(ReportService.class);
		EventRequest er = new EventRequest();
		// Unlike the other two report methods, which only log, this one hands the result straight
		// to the caller's callback.
		er.setSdk_mode(BQMMConstant.sdkMode == "bqmm_im" ? "im" : "remark");
		er.setEvents(events);
		apiInvoker.reportEvents(context, er, clientVersion, token, appId, cb);
	}

	private static <T> T requestApi(final Class<T> clazz) {
		// Looks the service up by fully qualified class name and casts it; a service of another
		// type makes cast throw ClassCastException.
		return clazz.cast(getApiClient().getService(clazz.getName()));
	}

	/**
	 * Holds the WebView User-Agent that BQMM.initConfig passes in. Separate from
	 * BQMMConstant.sdkMode. Setting one does not change the other.
	 */
	public static void setSdkMode(String userAgent) {
		SdkConfig.userAgent = userAgent;
	}

	public static String getSdkMode() {
		return userAgent;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static void setAppKey(String appKey) {
		SdkConfig.appKey = appKey;
	}

	/**
	 * The secret is kept only in this field and in the ApiClient built by init; no getter returns
	 * it.
	 */
	public static void setAppSecret(String appSecret) {
		SdkConfig.appSecret = appSecret;
	}

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String userId) {
		SdkConfig.userId = userId;
	}
}
