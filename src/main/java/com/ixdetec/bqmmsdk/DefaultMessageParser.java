package com.ixdetec.bqmmsdk;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Splits as BQMMMessageHelper.parseMixedMsg does, but the "." or "~" after "[" is optional, so
 * the [code] tokens of Bqmm_Editview are found as well as [.code] and [~code].
 */
public class DefaultMessageParser implements IMessageParser {

	private static final Pattern CODE = Pattern.compile("\\[[\\.~]?([^\\[\\]]+)\\]", Pattern.CASE_INSENSITIVE);

	@Override
	public List<Object> parse(String msg, List<Emoji> emojis) {
		return BQMMMessageHelper.parseMixedMsg(msg, emojis, CODE);
	}
}
