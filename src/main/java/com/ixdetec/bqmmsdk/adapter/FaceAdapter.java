/*
 * Binds each Emoji to a row built from the bqmm_item_face layout. Each row shows the emoji's
 * thumbnail as an image background and its text in a label, and the views and layout are looked up
 * by name through MResource.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.baseframe.widget.AdapterHolder;
import com.ixdetec.baseframe.widget.KJAdapter;
import com.ixdetec.bqmmsdk.MResource;
import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.Collection;

public class FaceAdapter extends KJAdapter<Emoji> {
	/**
	 * Kept for the by-name view lookups in convert, which run on every bind.
	 */
	private Context _context;

	public FaceAdapter(Context context, AbsListView view,
			Collection<Emoji> mDatas) {
		super(view, mDatas, MResource.getIdByName(context, "layout",
				"bqmm_item_face"));
		_context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	@SuppressLint("NewApi")
	@Override
	public void convert(AdapterHolder adapterHolder,
			Emoji data, boolean isSelected) {
		ImageView imageView = (ImageView) adapterHolder
				.getView(MResource.getIdByName(_context, "id", "itemImage"));
		TextView imageText = (TextView) adapterHolder
				.getView(MResource.getIdByName(_context, "id",
						"bqmm_imageText"));
		// The bitmap is read from the emoji's local thumbnail path on each call to convert.
		imageView.setBackgroundDrawable(new BitmapDrawable(BitmapCreate
				.getLocalBitmap(data.getPathofThumb())));
		if (data.getEmoText() != null) {
			imageText.setText(data.getEmoText());
		} else {
			imageText.setText("");
		}
	}
}
