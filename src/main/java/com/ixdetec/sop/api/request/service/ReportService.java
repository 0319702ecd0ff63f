/*
 * Sends usage reports. A package action goes as params to /callbacks/package through
 * requestWithParams. Emoticon usage and event request objects go to postJson for
 * /callbacks/emoticions and /events. Every method declares clientVersion before token, but
 * clientParams receives token, clientVersion and the app id in that order, so token is sent as
 * device_no and clientVersion as os.
 */
package com.ixdetec.sop.api.request.service;

import android.content.Context;

import com.ixdetec.sop.api.models.open.forms.EmoticionUsageRequest;
import com.ixdetec.sop.api.models.open.forms.EventRequest;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.utils.PlatformUtils;

import java.util.Map;

public class ReportService extends com.ixdetec.sop.api.request.ApiClient<String> {

    public void reportPackage(String packageId, String action, String clientVersion, String token, String appId,
        ResultCallback<String> callback) {
        Map<String, String> params = PlatformUtils.clientParams(token, clientVersion, appId);
        params.put("package_id", packageId);
        params.put("action", action);
        requestWithParams("/callbacks/package", params, true, callback);
    }

    public void reportEmojiUsage(Context context, EmoticionUsageRequest request, String clientVersion, String token,
        String appId, ResultCallback<String> callback) {
        postJson(context, "/callbacks/emoticions", request, PlatformUtils.clientParams(token, clientVersion, appId),
            callback);
    }

    public void reportEvents(Context context, EventRequest request, String clientVersion, String token,
        String appUid, ResultCallback<String> callback) {
        // Here the third key, app_uid, takes appUid.
        postJson(context, "/events", request, PlatformUtils.clientParams(token, clientVersion, appUid), callback);
    }
}
