/*
 * The tab row and its ViewPager share one piece of state, currentPosition. setViewPager sets it
 * from the pager, the page listener updates it, and onDraw reads it to place the indicator.
 * Padding and shouldExpand are applied only while setViewPager builds the tabs, so they must be
 * set before it is called. setTabIcon depends on the id map that LayoutFactory stores as each
 * tab's tag.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdetec.baseframe.bitmap.BitmapCreate;
import com.ixdetec.bqmmsdk.layout.LayoutFactory;

import java.util.Map;

/**
 * A scrollable row with one tab per ViewPager page, built by LayoutFactory.createTabItemView. A
 * tab click selects its page; a page change scrolls its tab into view, redraws the indicator under
 * it and tells the TopPageListener.
 */
public class KeyboardTabs extends HorizontalScrollView {

	/**
	 * Implemented by the pager's adapter to fill each tab view.
	 */
	public interface TabBinder {
		/**
		 * Called once for each tab during setViewPager, after its padding and click listener are
		 * set and before it is added to the row.
		 */
		void bindTabView(int position, View tabView);
	}

	private final LinearLayout tabsContainer;
	private final Paint paint = new Paint();
	private ViewPager viewPager;
	private TopPageListener topPageListener;
	private int currentPosition;
	private int indicatorColor;
	private int underlineColor;
	/**
	 * Read only while the tabs are built, so it takes effect on the weights only if set before
	 * setViewPager; the fill-viewport part applies at once.
	 */
	private boolean shouldExpand;
	private int tabPadding;

	public KeyboardTabs(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		// A HorizontalScrollView is a view group, and view groups skip onDraw by default; without
		// this the underline and the indicator would never be painted.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		// The inner row wraps its content, so it can grow wider than this view, and that extra
		// width is what scrolls.
		addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setUnderlineColor(int color) {
		underlineColor = color;
		invalidate();
	}

	public void setShouldExpand(boolean expand) {
		shouldExpand = expand;
		setFillViewport(expand);
	}

	public void setTabPaddingLeftRight(int px) {
		tabPadding = px;
	}

	public void setTopPageListener(TopPageListener listener) {
		topPageListener = listener;
	}

	/**
	 * Rebuilds every tab from the pager's adapter and replaces the pager's page listener.
	 */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		tabsContainer.removeAllViews();
		// The pager must already have its adapter; otherwise this call fails with a
		// NullPointerException.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			View tab = LayoutFactory.createTabItemView(getContext());
			// Copied into a final local so that each click listener keeps its own index rather
			// than the loop variable.
			final int position = i;
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			if (pager.getAdapter() instanceof TabBinder) {
				((TabBinder) pager.getAdapter()).bindTabView(i, tab);
			}
			// Width comes from the layout params LayoutFactory gave the tab; with shouldExpand
			// each tab gets weight 1 and shares the leftover space, otherwise weight 0 keeps that
			// width.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(tab.getLayoutParams().width,
					LinearLayout.LayoutParams.MATCH_PARENT, shouldExpand ? 1f : 0f));
		}
		currentPosition = pager.getCurrentItem();
		// setOnPageChangeListener replaces the pager's single listener, so any other code that
		// later sets one on the same pager stops this tab syncing.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				View tab = tabsContainer.getChildAt(position);
				if (tab != null) {
					// Scrolls so that the selected tab's left edge meets the left side of this
					// view; for a tab at x=300 the scroll goes to 300, clamped at the end of the
					// row.
					smoothScrollTo(tab.getLeft(), 0);
				}
				invalidate();
				if (topPageListener != null) {
					// Passes the new page and the number of tabs, for example (2, 5) for the third
					// of five tabs.
					topPageListener.onTopPageChanged(position, tabsContainer.getChildCount());
				}
			}
		});
		invalidate();
	}

	/**
	 * Shows the image file at localIconPath in the tab at position; an index out of range is
	 * ignored.
	 */
	@SuppressWarnings("unchecked")
	public void setTabIcon(int position, String localIconPath) {
		if (position < 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		View tab = tabsContainer.getChildAt(position);
		// The tag must be the map of view-name to id that LayoutFactory set; any other tag makes
		// this cast or the lookup below fail.
		Map<String, Integer> ids = (Map<String, Integer>) tab.getTag();
		ImageView imageView = (ImageView) tab.findViewById(ids.get("tabItemImageView"));
		// The file is decoded scaled towards 60 by 40 pixels rather than at full size.
		imageView.setImageBitmap(BitmapCreate.bitmapFromFile(localIconPath, 60, 40));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		paint.setColor(underlineColor);
		// A 2px underline across the full width of the tab row; the indicator drawn below is 8px
		// high.
		canvas.drawRect(0, height - 2, tabsContainer.getWidth(), height, paint);
		// getChildAt gives null when currentPosition is out of range, for example before any tabs
		// exist, and then only the underline is drawn.
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab != null) {
			paint.setColor(indicatorColor);
			canvas.drawRect(tab.getLeft(), height - 8, tab.getRight(), height, paint);
		}
	}
}
