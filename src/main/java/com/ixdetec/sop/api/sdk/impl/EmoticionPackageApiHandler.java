/*
 * Fetches one package by guid with GET /packages/detail, putting the guid next to the client keys
 * built from deviceNo, os and appUid.
 */
package com.ixdetec.sop.api.sdk.impl;

import com.ixdetec.sop.api.models.open.modelinfos.EmoticionPackage;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.api.sdk.BaseApiHandler;
import com.ixdetec.sop.utils.PlatformUtils;

import java.util.Map;

public class EmoticionPackageApiHandler extends BaseApiHandler<EmoticionPackage> {

	/**
	 * One package with its emoticons.
	 */
	public void getPackageEmoticion(String guid, String deviceNo, String os, String appUid,
			ResultCallback<EmoticionPackage> callback) {
		Map<String, String> params = PlatformUtils.clientParams(deviceNo, os, appUid);
		params.put("guid", guid);
		executeGet("/packages/detail", params, callback);
	}

	public void getPackageDetail(String guid, String deviceNo, String os, String appUid,
			ResultCallback<EmoticionPackage> callback) {
		// Delegates with the same arguments, so both methods send identical requests and either
		// name can be used.
		getPackageEmoticion(guid, deviceNo, os, appUid, callback);
	}
}
