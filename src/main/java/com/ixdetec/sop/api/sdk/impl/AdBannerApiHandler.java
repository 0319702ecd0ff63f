/*
 * Requests the banners for one position with GET /banners, adding the position key to the client
 * keys built from deviceNo, os and appUid before handing them to executeGet.
 */
package com.ixdetec.sop.api.sdk.impl;

import com.ixdetec.sop.api.models.open.modelinfos.AdBannerInfo;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.api.sdk.BaseApiHandler;
import com.ixdetec.sop.utils.PlatformUtils;

import java.util.Map;

public class AdBannerApiHandler extends BaseApiHandler<AdBannerInfo> {

	public void getAdBanner(String position, String deviceNo, String os, String appUid,
			ResultCallback<AdBannerInfo> callback) {
		Map<String, String> params = PlatformUtils.clientParams(deviceNo, os, appUid);
		params.put("position", position);
		executeGet("/banners", params, callback);
	}
}
