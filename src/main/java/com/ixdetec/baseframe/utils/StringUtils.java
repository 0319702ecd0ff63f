package com.ixdetec.baseframe.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * String helpers.
 */
public class StringUtils {

	/** Doubles single quotes, for a value put inside a '...' SQL literal. */
	public static String replaceSinglemark(String str) {
		return str.replace("'", "''");
	}

	/** URL-decodes (UTF-8) a server URL; null stays null. */
	public static String decodestr(String str) {
		if (str == null) {
			return null;
		}
		try {
			return URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
