package com.ixdetec.baseframe.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Device and time helpers.
 */
public class SystemTool {

	/** The device's id (ANDROID_ID: the IMEI needs a permission apps no longer get). */
	public static String getPhoneIMEI(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static boolean isWiFi(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The current time in the given SimpleDateFormat pattern. */
	public static String format(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
