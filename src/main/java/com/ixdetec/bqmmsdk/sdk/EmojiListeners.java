/*
 * Callback interface that is handed the Emoji that was clicked.
 */
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

public class EmojiListeners {

	public interface EmojiListener {
		public void onEmojiClick(Emoji emoji);
	}

}
