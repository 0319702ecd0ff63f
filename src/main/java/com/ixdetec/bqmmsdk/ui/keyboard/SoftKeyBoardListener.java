/*
 * Measures the keyboard through the activity's decor view alone, without any state of its own
 * outside that view. setListener creates an instance that nothing holds except the global layout
 * listener it registers, so it lives as long as the decor view. The first layout pass only records
 * a baseline height, and later passes compare against it.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the soft keyboard's height when it shows or hides, from changes of the activity's visible
 * frame height by more than 200px.
 */
public class SoftKeyBoardListener {

	public interface OnSoftKeyBoardChangeListener {
		void keyBoardShow(int height);

		void keyBoardHide(int height);
	}

	private final View rootView;
	private int rootViewVisibleHeight;
	private final OnSoftKeyBoardChangeListener listener;

	private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener changeListener) {
		rootView = activity.getWindow().getDecorView();
		listener = changeListener;
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				int visibleHeight = r.height();
				// The first pass only stores a baseline; no callback is made.
				if (rootViewVisibleHeight == 0) {
					rootViewVisibleHeight = visibleHeight;
				} else if (rootViewVisibleHeight - visibleHeight > 200) {
					// Example: from a baseline of 1800 down to a visible height of 1000 reports
					// keyBoardShow(800), and 1000 becomes the new baseline.
					listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
					// The baseline moves only when a change is reported, so smaller steps add up:
					// two shrinks of 150 from the same baseline report keyBoardShow(300) on the
					// second.
					rootViewVisibleHeight = visibleHeight;
				} else if (visibleHeight - rootViewVisibleHeight > 200) {
					listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
					rootViewVisibleHeight = visibleHeight;
				}
			}
		});
	}

	public static void setListener(Activity activity, OnSoftKeyBoardChangeListener changeListener) {
		// The instance is not returned, so the registered layout listener cannot be removed
		// through this class.
		new SoftKeyBoardListener(activity, changeListener);
	}
}
