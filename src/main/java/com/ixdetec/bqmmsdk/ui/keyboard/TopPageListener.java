/*
 * Callback that gets the top page now shown and the page count.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

public interface TopPageListener {
	void onTopPageChanged(int page, int pageCount);
}
