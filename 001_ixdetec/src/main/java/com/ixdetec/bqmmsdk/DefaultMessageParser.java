package com.ixdetec.bqmmsdk;

import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits as BQMMMessageHelper.parseMixedMsg does, but the "." or "~" after "[" is optional, so
 * the [code] tokens of Bqmm_Editview are found as well as [.code] and [~code].
 */
public class DefaultMessageParser implements IMessageParser {

	private static final Pattern CODE = Pattern.compile("\\[[\\.~]?([^\\[\\]]+)\\]", Pattern.CASE_INSENSITIVE);

	@Override
	public List<Object> parse(String msg, List<Emoji> emojis) {
		int index = 0;
		List<Object> parts = new ArrayList<>();
		Matcher matcher = CODE.matcher(msg);
		while (matcher.find()) {
			for (Emoji emoji : emojis) {
				if (matcher.group(1).equals(emoji.getEmoCode())) {
					if (index < matcher.start()) {
						parts.add(msg.substring(index, matcher.start()));
					}
					if (emoji.getGuid() == null || emoji.getGuid().equals("")) {
						emoji.setEmoCode(matcher.group(0));
					}
					parts.add(emoji);
					index = matcher.end();
					break;
				}
			}
		}
		if (index < msg.length()) {
			parts.add(msg.substring(index));
		}
		return parts;
	}
}
