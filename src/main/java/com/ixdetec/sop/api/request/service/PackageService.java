/*
 * Reads emoticon packages with GET: the full list from /packages and a single package from
 * /packages/detail. Both methods build the client key map from token, clientVersion and appId, in
 * that order, and the detail call adds the guid before handing the map and callback to get.
 */
package com.ixdetec.sop.api.request.service;

import com.ixdetec.sop.api.models.open.modelinfos.EmoticionPackage;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.utils.PlatformUtils;

import java.util.Map;

public class PackageService extends com.ixdetec.sop.api.request.ApiClient<EmoticionPackage> {

    /**
     * The answer's data list holds every package, each with its emoticons.
     */
    public void fetchPackageDetails(String token, String clientVersion, String appId,
        ResultCallback<EmoticionPackage> callback) {
        get("/packages", PlatformUtils.clientParams(token, clientVersion, appId), callback);
    }

    /**
     * Uses the same path and guid key as EmoticionPackageApiHandler.getPackageEmoticion on the
     * handler stack.
     */
    public void getPackageDetail(String guid, String token, String clientVersion, String appId,
        ResultCallback<EmoticionPackage> callback) {
        Map<String, String> params = PlatformUtils.clientParams(token, clientVersion, appId);
        params.put("guid", guid);
        get("/packages/detail", params, callback);
    }
}
