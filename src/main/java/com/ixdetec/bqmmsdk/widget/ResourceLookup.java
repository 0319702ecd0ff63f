package com.ixdetec.bqmmsdk.widget;

import android.content.Context;

import com.ixdetec.bqmmsdk.MResource;

/**
 * Reads an app resource by name, so a host app can restyle the views; the given default stands
 * when the app has no such resource.
 */
public class ResourceLookup {

	public static int getColor(Context context, String name, int defaultColor) {
		int id = MResource.getIdByName(context, "color", name);
		return id == 0 ? defaultColor : context.getResources().getColor(id);
	}

	public static String getString(Context context, String name, String defaultText) {
		int id = MResource.getIdByName(context, "string", name);
		return id == 0 ? defaultText : context.getString(id);
	}

	public static int getInt(Context context, String name, int defaultValue) {
		int id = MResource.getIdByName(context, "integer", name);
		return id == 0 ? defaultValue : context.getResources().getInteger(id);
	}

	/**
	 * In sp, as setTextSize(float) takes it.
	 */
	public static float getDimension(Context context, String name, int defaultSp) {
		int id = MResource.getIdByName(context, "dimen", name);
		return id == 0 ? defaultSp : context.getResources().getDimension(id)
				/ context.getResources().getDisplayMetrics().scaledDensity;
	}

	public static float getTextSize(Context context, String name, int defaultSp) {
		return getDimension(context, name, defaultSp);
	}
}
