package com.ixdetec.bqmmsdk.widget;

/**
 * Told by an AnimatedGifDrawable that the frames of its emoji are gone; resKey is the key the
 * drawable was made with (the message id).
 */
public interface OnEmojiResourceLostListener {
    void onEmojiResourceLost(String resKey);
}
