package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

/**
 * Keyboard page events: a big face to send, the delete cell, and a small emoji for the edit view.
 */
public interface OnKeyBoardListener {
	void selectedFace(Emoji content);

	void selectedBackSpace();

	void selectedEmoji(Emoji content);
}
