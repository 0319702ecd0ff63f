package com.ixdetec.bqmmsdk.ui.keyboard;

import com.ixdetec.bqmmsdk.bean.Emoji;

/**
 * 键盘事件监听器
 * 
 */
public interface EmojiKeyboardListener {

	/**
	 * 点击了某个表情
	 * 
	 * 
	 */
	public void onEmojiSelected(Emoji emoji);

	/**
	 * 键盘消失
	 * 
	 */
	public void onDismiss();

}
