/*
 * Reads package categories with GET: one by its code from /categories/detail, or all of them from
 * /categories. Each call builds a fresh client key map from deviceNo, os and appUid, and the
 * detail call adds code before executeGet.
 */
package com.ixdetec.sop.api.sdk.impl;

import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.api.sdk.BaseApiHandler;
import com.ixdetec.sop.utils.PlatformUtils;

import java.util.Map;

public class CategoryApiHandler extends BaseApiHandler<PackageCategory> {

	public void getCategoryDetailsByCode(String code, String deviceNo, String os, String appUid,
			ResultCallback<PackageCategory> callback) {
		Map<String, String> params = PlatformUtils.clientParams(deviceNo, os, appUid);
		params.put("code", code);
		executeGet("/categories/detail", params, callback);
	}

	public void getCategoryList(String deviceNo, String os, String appUid, ResultCallback<PackageCategory> callback) {
		executeGet("/categories", PlatformUtils.clientParams(deviceNo, os, appUid), callback);
	}
}
