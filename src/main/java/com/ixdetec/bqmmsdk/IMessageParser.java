package com.ixdetec.bqmmsdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

/**
 * Splits message text into String parts and the Emoji parts whose codes it holds, in order.
 */
public interface IMessageParser {
	List<Object> parse(String msg, List<Emoji> emojis);
}
