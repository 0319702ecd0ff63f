/*
 * Holds the app id, secret, endpoint and API version, and a registry of handlers that subclasses
 * fill from init(). Each registered handler receives those settings plus one shared access-token
 * cache. Callers look handlers up by fully qualified class name.
 */
package com.ixdetec.sop.api.sdk;

import java.util.HashMap;
import java.util.Map;

public abstract class ApiSdkManager {
	protected String apiurl;
	protected String appid;
	protected String appSecret;
	protected String version;
	
	private static final String DEFAULT_VERSION = "v1";
	
	private Map<String, IApiHandler> apiHandlerMap = new HashMap<String, IApiHandler>();
	
	private AccessTokenStorage tokenStorage = new AccessTokenStorage();
	
	/**
	 * Token cache shared by every registered handler, so a token fetched or invalidated by one
	 * handler is seen by all of them.
	 */
	public final class AccessTokenStorage {
		private String token;
		private long expiresAt;
		public void setAccessToken(String token, int expiresIn) {
			this.token = token;
			// Expiry is pulled 60 s early so a token is dropped before the server rejects it;
			// expiresIn is in milliseconds, e.g. 7,200,000 gives 7,140,000 ms of use.
			this.expiresAt = System.currentTimeMillis() + expiresIn - 60000L;
		}
		public String getAccessToken() {
			if (expiresAt < System.currentTimeMillis())
				return null;
			return token;
		}
		public void invalidate() {
			this.token = null;
		}
	}
	
	public ApiSdkManager(String url, String appid, String appSecret) {
		this(url, appid, appSecret, DEFAULT_VERSION);
	}
	
	public ApiSdkManager(String url, String appid, String appSecret, String version) {
		this.apiurl = url;
		this.appid = appid;
		this.appSecret = appSecret;
		this.version = version;
		// init() runs inside this constructor, before subclass field initializers, so
		// registrations must not depend on subclass fields.
		init();
	}
	
	public IApiHandler getApiHandler(String apiHandlerName) {
		return apiHandlerMap.get(apiHandlerName);
	}
	
	protected void register(IApiHandler apiHandler) {
		apiHandler.setAppId(this.appid);
		apiHandler.setAppSecret(this.appSecret);
		apiHandler.setApiUrl(this.apiurl);
		apiHandler.setApiVersion(this.version);
		apiHandler.setAccessTokenStorage(tokenStorage);
		// Keyed by class name, so registering a second handler of the same class replaces the
		// first.
		apiHandlerMap.put(apiHandler.getClass().getName(), apiHandler);
	}

	protected abstract void init();
}
