/*
 * A base Observer for download watchers. update ignores any data that is not an EmojiDownEntry and
 * passes entries on to notifyUpdate.
 */
package com.ixdetec.bqmmsdk.utils;

import java.util.Observable;
import java.util.Observer;

public abstract class EmojiDownWatcher implements Observer {
	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof EmojiDownEntry) {
			notifyUpdate((EmojiDownEntry) data);
		}

	}

	/**
	 * 通知下载表情包状态
	 * 
	 * @param entry
	 */
	public abstract void notifyUpdate(EmojiDownEntry entry);
}
