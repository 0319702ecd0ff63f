/*
 * Looks up emoticons by a list of codes on the /emoticions/codes endpoint. The three public
 * methods differ only in the type value they hand to fetchByCodes: null, "big" or "small".
 * fetchByCodes builds the client key map, adds type, and passes postJson the codes wrapped in a
 * BatchQueryRequest together with the caller's callback. The class names the request-layer
 * ApiClient in full because the simple name ApiClient in this package is the registry class.
 */
package com.ixdetec.sop.api.request.service;

import android.content.Context;

import com.ixdetec.sop.api.models.open.forms.BatchQueryRequest;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticion;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.utils.PlatformUtils;

import java.util.List;
import java.util.Map;

/**
 * The answer's data list has one entry per requested code, in order; an entry whose guid is null
 * stands for a code not found.
 */
public class EmoticonService extends com.ixdetec.sop.api.request.ApiClient<Emoticion> {

    public void fetchEmoticonsByCodes(Context context, List<String> codes, String token, String clientVersion,
        String appId, ResultCallback<Emoticion> callback) {
        // The null type is still put into the map, as a key with a null value;
        // PlatformUtils.buildQueryString leaves such keys out when it renders a query.
        fetchByCodes(context, codes, null, token, clientVersion, appId, callback);
    }

    public void fetchBigEmoticonsByCodes(Context context, List<String> codes, String token, String clientVersion,
        String appId, ResultCallback<Emoticion> callback) {
        fetchByCodes(context, codes, "big", token, clientVersion, appId, callback);
    }

    public void fetchSmallEmoticonsByCodes(Context context, List<String> codes, String token, String clientVersion,
        String appId, ResultCallback<Emoticion> callback) {
        fetchByCodes(context, codes, "small", token, clientVersion, appId, callback);
    }

    private void fetchByCodes(Context context, List<String> codes, String type, String token, String clientVersion,
        String appId, ResultCallback<Emoticion> callback) {
        // clientParams returns a fresh HashMap, so adding type cannot touch another call's map; by
        // position, token is sent as device_no, clientVersion as os and appId as app_uid.
        Map<String, String> params = PlatformUtils.clientParams(token, clientVersion, appId);
        params.put("type", type);
        // The codes travel as the BatchQueryRequest body, while the client keys and type go as
        // params.
        postJson(context, "/emoticions/codes", new BatchQueryRequest(codes), params, callback);
    }
}
