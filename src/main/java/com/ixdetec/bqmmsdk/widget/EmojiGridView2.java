package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that, after notifyCheckChange (called from a long press), follows the finger and reports
 * the child index under it; -1 when the finger leaves the items or is lifted. Under a parent that
 * gives no height limit (a scroll view) it measures to its full height.
 */
public class EmojiGridView2 extends GridView {

	public interface OnCheckChangeListener {
		void onItemTouched(int position);
	}

	private OnCheckChangeListener checkChangeListener;
	private boolean checking;
	private int checkedIndex = -1;

	public EmojiGridView2(Context context) {
		super(context);
	}

	public void setOnCheckChangeListener(OnCheckChangeListener listener) {
		checkChangeListener = listener;
	}

	public void notifyCheckChange(int position) {
		checking = true;
		checkedIndex = position - getFirstVisiblePosition();
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!checking) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			int index = position == INVALID_POSITION ? -1 : position - getFirstVisiblePosition();
			if (index != checkedIndex) {
				checkedIndex = index;
				notifyListener(index);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			checking = false;
			checkedIndex = -1;
			getParent().requestDisallowInterceptTouchEvent(false);
			notifyListener(-1);
			return super.onTouchEvent(ev);
		default:
			return true;
		}
	}

	private void notifyListener(int index) {
		if (checkChangeListener != null) {
			checkChangeListener.onItemTouched(index);
		}
	}
}
