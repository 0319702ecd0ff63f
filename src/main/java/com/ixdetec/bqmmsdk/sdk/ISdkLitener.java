/*
 * Declares the three callbacks BQMMSdk installs on the send button, emoji keyboard and edit view.
 */
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

public class ISdkLitener {
	public interface ISendListener{
		public void send(List<Object> content);
	}
	
	public interface IKeyBoardLitener{
		public void sendEmoji(Emoji emoji);
	}
	
	public interface IEditListener{
		public void sendsingleface(Emoji emoji);
	}
}
