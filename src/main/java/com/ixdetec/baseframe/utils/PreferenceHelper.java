/*
 * Stores strings, booleans and Serializable objects in private SharedPreferences files chosen by
 * name. writeObject stores an object as Base64 text under a string key that readObject reads back,
 * so objects and strings share the keys of the same file. Writes use apply, which changes the
 * in-memory values at once and saves to disk in the background.
 */
package com.ixdetec.baseframe.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Key/value store: one SharedPreferences file per file name.
 */
public class PreferenceHelper {

	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static void write(Context context, String file, String key, String value) {
		// apply returns without waiting for the disk write; a read right after still sees the new
		// value through the same SharedPreferences instance.
		prefs(context, file).edit().putString(key, value).apply();
	}

	public static void write(Context context, String file, String key, boolean value) {
		prefs(context, file).edit().putBoolean(key, value).apply();
	}

	/** Null if the key is missing. */
	public static String readString(Context context, String file, String key) {
		return prefs(context, file).getString(key, null);
	}

	public static boolean readBoolean(Context context, String file, String key) {
		// A missing key reads as false.
		return prefs(context, file).getBoolean(key, false);
	}

	public static void clean(Context context, String file) {
		// Removes every key of the file, objects stored by writeObject included.
		prefs(context, file).edit().clear().apply();
	}

	/** Stores the object's Java serialization, Base64 encoded. */
	public static void writeObject(Context context, String file, String key, Serializable value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
			// Base64.DEFAULT adds line breaks to the text; readObject decodes with the same flag.
			write(context, file, key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** The object stored by writeObject, or null if the key is missing. */
	public static Object readObject(Context context, String file, String key) {
		String data = readString(context, file, key);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException | ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
