package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

/**
 * Implemented by the app to send what the user entered.
 */
public interface IBqmmSendMessageListener {

	/**
	 * The edit text split into String and Emoji parts; containsEmoji tells whether any part is an
	 * Emoji.
	 */
	void onSendMixedMessage(List<Object> parts, boolean containsEmoji);

	/**
	 * A sticker picked in the shortcut popup.
	 */
	void onSendFace(Emoji face);
}
