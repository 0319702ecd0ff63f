package com.ixdetec.sop.api.sdk;

/**
 * Setters that ApiSdkManager.register calls to give each handler its app id, secret, endpoint,
 * version and shared token storage.
 */
public interface IApiHandler {
	
	//AppId
	public String getAppId();
	public void setAppId(String appId);
	//地址
	public String getApiUrl();
	public void setApiUrl(String url);
	//版本
	public String getApiVersion();
	public void setApiVersion(String version);
	//AppSecret
	public String getAppSecret();
	public void setAppSecret(String appSecret);

	public void setAccessTokenStorage(ApiSdkManager.AccessTokenStorage tokenStorage);
	
}
