package com.ixdetec.baseframe.widget;

import android.view.View;

/**
 * Holds one item view of a KJAdapter.
 */
public class AdapterHolder {

	private final View convertView;

	AdapterHolder(View convertView) {
		this.convertView = convertView;
	}

	public View getView(int viewId) {
		return convertView.findViewById(viewId);
	}
}
