/*
 * Looks up emoticons on the handler stack. A single one comes by code with GET /emoticions/detail;
 * several come by posting a BatchQueryRequest of codes to /emoticions/batch. Both calls use the
 * client keys built from deviceNo, os and appUid.
 */
package com.ixdetec.sop.api.sdk.impl;

import android.content.Context;

import com.ixdetec.sop.api.models.open.forms.BatchQueryRequest;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticion;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.api.sdk.BaseApiHandler;
import com.ixdetec.sop.utils.PlatformUtils;

import java.util.List;
import java.util.Map;

public class EmoticionApiHandler extends BaseApiHandler<Emoticion> {

	public void getEmojiDetailByCode(String code, String deviceNo, String os, String appUid,
			ResultCallback<Emoticion> callback) {
		Map<String, String> params = PlatformUtils.clientParams(deviceNo, os, appUid);
		params.put("code", code);
		executeGet("/emoticions/detail", params, callback);
	}

	/**
	 * The answer's data list holds the emoticons found, unknown codes left out.
	 */
	public void getEmojiDetailByCodeList(Context context, List<String> codes, String deviceNo, String os,
			String appUid, ResultCallback<Emoticion> callback) {
		// This batch path differs from EmoticonService's /emoticions/codes, whose answer keeps an
		// entry for every code instead of dropping the unknown ones.
		executePost(context, "/emoticions/batch", new BatchQueryRequest(codes),
				PlatformUtils.clientParams(deviceNo, os, appUid), callback);
	}
}
