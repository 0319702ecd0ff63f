/*
 * Thin wrappers over Log.d; the one-argument form logs under the tag "KJLoger".
 */
package com.ixdetec.baseframe.utils;

import android.util.Log;

/**
 * Debug logging.
 */
public class KJLoger {

	public static void debug(String msg) {
		Log.d("KJLoger", msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
