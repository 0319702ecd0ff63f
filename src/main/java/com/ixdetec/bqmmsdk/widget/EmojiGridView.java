package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * One-row grid for the shortcut popup: every item of the adapter gets its own column.
 */
public class EmojiGridView extends GridView {

	public EmojiGridView(Context context) {
		super(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		setNumColumns(adapter.getCount());
		super.setAdapter(adapter);
	}
}
