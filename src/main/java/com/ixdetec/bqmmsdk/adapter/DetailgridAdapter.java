/*
 * Backs the emoticon grid of the detail page. Each cell's tag is a map from names to view ids, set
 * when CodeXml_StoreDetail builds it. getView looks up "grid_img" in that map and has Glide load
 * the thumbnail into it. Recycled cells keep their tag, so the lookup also works for reused views.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixdetec.bqmmsdk.codexml.CodeXml_StoreDetail;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticion;

import java.util.List;
import java.util.Map;

/**
 * Emoticon grid of the package detail page: one createDetailGridView cell per emoticon, showing
 * its thumbnail.
 */
public class DetailgridAdapter extends BaseAdapter {
	private List<Emoticion> mdata;
	private Context mcontext;

	public DetailgridAdapter(List<Emoticion> data, Context context) {
		mdata = data;
		mcontext = context;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty grid, but getItem and getView still expect a list.
		return mdata == null ? 0 : mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return mdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = CodeXml_StoreDetail.createDetailGridView(mcontext);
		}
		// The tag must be the map created with the cell; any other recycled view would fail this
		// cast.
		Map<String, Integer> gridhandle = (Map<String, Integer>) convertView.getTag();
		ImageView grid_img = (ImageView) convertView.findViewById(gridhandle.get("grid_img"));
		Glide.with(mcontext).load(mdata.get(position).getThumbail()).into(grid_img);
		return convertView;
	}
}
