/*
 * Makes blocking HTTP GET and JSON POST calls with HttpURLConnection and returns the response body
 * as a string. Both public methods go through open, which sets the timeouts, and then read, which
 * accepts only status 200, collects the whole body and disconnects in a finally block.
 */
package com.ixdetec.sop.api.sdk;

import com.ixdetec.sop.utils.PlatformUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HTTP calls; NetworkManager runs them off the caller's thread.
 */
public class NetworkRequest {

    /**
     * Milliseconds, applied separately to connecting and to each read, so a whole call can take
     * longer than 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    public static String getRequestResult(String url, Map<String, String> params) throws IOException {
        String query = PlatformUtils.buildQueryString(params);
        // The query is unsorted, so keys follow the map's order, and an empty query gives the bare
        // url; for example, {os=android} yields url?os=android.
        return read(open(query.length() > 0 ? url + "?" + query : url));
    }

    public static String getPostRequestResult(String url, String body) throws IOException {
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        // The body must be fully written and the stream closed before read asks for the status.
        out.close();
        return read(connection);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        try {
            // Any other status, including other 2xx codes, becomes an IOException carrying the
            // code.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decoding once at the end keeps multi-byte UTF-8 characters intact when they are
            // split across two 4096-byte reads.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
