/*
 * Binds Emoji items to image-only rows of the bqmm_item_emoji layout and draws each emoji's
 * thumbnail from its local file. An entry whose code is the delete marker gets a delete icon from
 * the app's assets instead.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.baseframe.widget.AdapterHolder;
import com.ixdetec.baseframe.widget.KJAdapter;
import com.ixdetec.bqmmsdk.MResource;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.codexml.CodeSelector;

import java.util.Collection;

public class MyEmojiFaceAdapter extends KJAdapter<Emoji> {
	private Context _context;

	public MyEmojiFaceAdapter(Context context, AbsListView view,
			Collection<Emoji> mDatas) {
		super(view, mDatas, MResource.getIdByName(context, "layout",
				"bqmm_item_emoji"));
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
		// Every emoji must have a non-null code, since equals is called on it; the "delete_flag"
		// code marks the delete key rather than a real emoji.
		if(data.getEmoCode().equals("delete_flag")){
			// The icon is decoded from assets through CodeSelector on each bind.
			imageView.setBackgroundDrawable(CodeSelector.getImageFromAssetsFile("emoji_delete_img.png", mCxt));
		}else{
			imageView.setBackgroundDrawable(new BitmapDrawable(BitmapCreate
					.getLocalBitmap(data.getPathofThumb())));
		}
	}
}
