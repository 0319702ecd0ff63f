/*
 * Pages through a fixed array of GridViews. Each page object is the GridView itself, added to the
 * container when instantiated and removed when destroyed, so the same instances are reused as the
 * user swipes back.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * One page per grid of a package's emojis.
 */
public class EmojiPagerAdapter extends PagerAdapter {

	private final GridView[] pages;

	public EmojiPagerAdapter(GridView[] pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A grid must have no parent here or addView throws; destroyItem detaches it before it is
		// instantiated again.
		container.addView(pages[position]);
		return pages[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
