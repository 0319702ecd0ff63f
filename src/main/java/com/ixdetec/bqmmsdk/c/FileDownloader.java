/*
 * Downloads one url to a file with a plain HTTP GET, retrying a failing url by calling itself; a
 * shared static table counts retries per url and drops the entry when the call ends.
 */
package com.ixdetec.bqmmsdk.c;

import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.StringUtils;
import com.ixdetec.bqmmsdk.resourceutil.BQMMConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

public class FileDownloader {
    // retries already made per url
    private static Hashtable<String, Integer> retryCounts = new Hashtable<>();

    public static boolean download(String url, File dir, String fileName) {
        // Hashtable rejects null keys, so a null url throws NullPointerException here, outside the
        // try block.
        if (!retryCounts.containsKey(url)) {
            retryCounts.put(url, 0);
        }
        boolean success = false;
        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        File target = new File(dir, fileName);
        try {
            String decodedUrl = StringUtils.decodestr(url);
            connection = (HttpURLConnection) new URL(decodedUrl).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(10000);
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            // Only status 200 writes the file; any other code leaves success false and reaches the
            // retry check below. FileOutputStream truncates the target, so a retry overwrites a
            // partial file.
            if (connection.getResponseCode() == 200) {
                input = connection.getInputStream();
                output = new FileOutputStream(target);
                byte[] buffer = new byte[4096];
                int read = -1;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                retryCounts.remove(url);
                success = true;
            }
        } catch (Exception e) {
            KJLoger.debug("download fail --" + url);
            if (retryCounts.get(url) != null) {
                int count = retryCounts.get(url).intValue();
                if (count < 2) {
                    KJLoger.debug(BQMMConstant.tag + "Re-download " + url + ":" + count, "");
                    count++;
                    retryCounts.put(url, count);
                    // Returning from inside catch still runs finally first, so this attempt's
                    // streams and connection close before the retry opens new ones.
                    return download(url, dir, fileName);
                }
            }
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // the entry is still present when the response was not 200
        if (retryCounts.get(url) != null) {
            int count = retryCounts.get(url).intValue();
            if (count < 2) {
                KJLoger.debug(BQMMConstant.tag + "Re-download " + url + ":" + count);
                count++;
                retryCounts.put(url, count);
                return download(url, dir, fileName);
            }
        }
        retryCounts.remove(url);
        return success;
    }
}
