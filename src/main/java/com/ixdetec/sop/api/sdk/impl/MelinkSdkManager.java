package com.ixdetec.sop.api.sdk.impl;

import com.ixdetec.sop.api.sdk.ApiSdkManager;

/**
 * BQMMSdk's registry: MMSDKManager builds it, and its screens fetch a handler with
 * getApiHandler(Handler.class.getName()).
 */
public class MelinkSdkManager extends ApiSdkManager {

	public MelinkSdkManager(String url, String appId, String secret) {
		super(url, appId, secret);
	}

	@Override
	protected void init() {
		register(new CategoryApiHandler());
		register(new EmoticionPackageApiHandler());
		register(new EmoticionApiHandler());
		register(new CallbackApiHandler());
		register(new AdBannerApiHandler());
	}
}
