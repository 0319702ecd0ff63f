package com.ixdetec.bqmmsdk.utils;

import android.content.Context;

import com.ixdetec.baseframe.utils.FileUtils;

import java.io.File;

public class Utils {

	private static long lastClickTime;

	public static String makeLogTag(Class<?> cls) {
		return "BQMM_" + cls.getSimpleName();
	}

	/**
	 * A relative path is taken under FileUtils.getRoot(). The folders are made when missing.
	 */
	public static File createFileDir(Context context, String path) {
		File dir = new File(path).isAbsolute() ? new File(path) : new File(FileUtils.getRoot(), path);
		dir.mkdirs();
		return dir;
	}

	public static long getFileSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	/**
	 * Deletes a file, or a folder with everything in it; a folder itself stays when deleteSelf is
	 * false.
	 */
	public static void delFile(File file, boolean deleteSelf) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delFile(child, true);
			}
		}
		if (deleteSelf) {
			file.delete();
		}
	}

	public static boolean isFileExists(File dir, String name) {
		return new File(dir, name).exists();
	}

	/**
	 * True when called again within 800 ms of the last call.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 800;
		lastClickTime = now;
		return fast;
	}
}
