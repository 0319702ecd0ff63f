package com.ixdetec.bqmmsdk.widget;

/**
 * Called by an EmojiSpan each time its frame advances, so the view holding it redraws.
 */
public interface UpdateListener {
    void update();
}
