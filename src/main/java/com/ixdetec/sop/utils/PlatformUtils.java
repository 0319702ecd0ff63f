/*
 * Shared helpers for the request code. They build URL query strings, create the client key map
 * that every call starts from, and test strings for blankness. The one-argument buildQueryString
 * keeps the map's own key order; the two-argument form can sort the keys first.
 */
package com.ixdetec.sop.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlatformUtils {

    public static String buildQueryString(Map<String, String> params) {
        return buildQueryString(params, false);
    }

    /**
     * "k1=v1&k2=v2" with URL-encoded values; keys with a null value are left out. sorted orders the
     * keys, as the signed text needs.
     */
    public static String buildQueryString(Map<String, String> params, boolean sorted) {
        // Copying the keys lets them be sorted without changing the map; a null map throws here.
        List<String> keys = new ArrayList<String>(params.keySet());
        if (sorted) {
            Collections.sort(keys);
        }
        StringBuilder query = new StringBuilder();
        try {
            for (String key : keys) {
                if (params.get(key) == null) {
                    continue;
                }
                // The separator goes in only before a pair that follows an already written one, so
                // a skipped null key never leaves a stray &; for example, sorted {a=x y, b=2,
                // c=null} gives a=x+y&b=2.
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(params.get(key), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    /**
     * The client keys every API call of both stacks sends.
     */
    public static Map<String, String> clientParams(String deviceNo, String os, String appUid) {
        // A new HashMap on each call, so callers can add keys freely; null arguments stay in it as
        // null values.
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_no", deviceNo);
        params.put("os", os);
        params.put("app_uid", appUid);
        return params;
    }

    public static boolean isBlank(String str) {
        // True for null, for empty text and for whitespace-only text such as "  ".
        return str == null || str.trim().length() == 0;
    }
}
