/*
 * Reports usage on the handler stack to the same two paths that ReportService uses.
 * syncPackageUsage sends the package id and action as params through executePost. syncEmojiUsage
 * gives executePost the request object along with the client keys.
 */
package com.ixdetec.sop.api.sdk.impl;

import android.content.Context;

import com.ixdetec.sop.api.models.open.forms.EmoticionUsageRequest;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.api.sdk.BaseApiHandler;
import com.ixdetec.sop.utils.PlatformUtils;

import java.util.Map;

/**
 * Usage reports: package actions and emoticon actions.
 */
public class CallbackApiHandler extends BaseApiHandler<String> {

	public void syncPackageUsage(String packageId, String action, String os, String deviceNo, String appUid,
			ResultCallback<String> callback) {
		// Here deviceNo, os and appUid map one to one onto device_no, os and app_uid.
		Map<String, String> params = PlatformUtils.clientParams(deviceNo, os, appUid);
		params.put("package_id", packageId);
		params.put("action", action);
		executePost("/callbacks/package", params, true, callback);
	}

	public void syncEmojiUsage(Context context, EmoticionUsageRequest request, String os, String deviceNo,
			String appUid, ResultCallback<String> callback) {
		executePost(context, "/callbacks/emoticions", request, PlatformUtils.clientParams(deviceNo, os, appUid),
				callback);
	}
}
