package com.ixdetec.bqmmsdk;

import android.content.Context;

/**
 * Looks up the host app's resource id of R.type.name; 0 when there is none.
 */
public class MResource {

	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
