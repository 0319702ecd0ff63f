package com.ixdetec.baseframe.utils;

import android.os.Environment;

import java.io.File;

/**
 * Files of the SDK. Relative paths resolve against one root folder, getRoot().
 */
public class FileUtils {

	/** The root folder every relative SDK path resolves against (external storage). */
	public static File getRoot() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * The local file of a package download: type 0 the chat icon, 1 an emoji's thumbnail, 2 an
	 * emoji's main image.
	 */
	public static String getpathBypackageid(String packageId, String emojiGuid, int type) {
		String name = type == 0 ? "title_keyboard_icon.png"
				: type == 1 ? "THUMB" + emojiGuid + ".png" : "IMAGE" + emojiGuid + ".gif";
		return new File(getRoot(), "mmemoji_cache" + File.separator + packageId + File.separator + name)
				.getAbsolutePath();
	}

	/** Deletes the file or folder (with its content) at the path relative to getRoot(). */
	public static void DeleteFileByPath(String path) {
		delete(new File(getRoot(), path));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
