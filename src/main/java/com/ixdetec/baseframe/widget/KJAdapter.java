/*
 * Generic list adapter: it copies the items once at construction, inflates mItemLayoutId for each
 * new row and tags it with an AdapterHolder, and on every getView hands that holder and the
 * position's item to the subclass's convert. Recycled rows reuse their holder instead of being
 * inflated again.
 */
package com.ixdetec.baseframe.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter that inflates itemLayoutId for each item and lets the subclass bind it in convert.
 */
public abstract class KJAdapter<T> extends BaseAdapter {

	protected Context mCxt;
	private final List<T> mDatas;
	private final int mItemLayoutId;

	public KJAdapter(AbsListView view, Collection<T> datas, int itemLayoutId) {
		this.mCxt = view.getContext();
		// A copy, so later changes to the caller's collection never reach the adapter.
		this.mDatas = new ArrayList<T>(datas);
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mCxt).inflate(mItemLayoutId, parent, false);
			convertView.setTag(new AdapterHolder(convertView));
		}
		// convert always receives false for isSelected.
		convert((AdapterHolder) convertView.getTag(), getItem(position), false);
		return convertView;
	}

	public abstract void convert(AdapterHolder holder, T item, boolean isSelected);
}
