/*
 * Converts between chat text and emoji items, where each code appears in the text as a "[.code]"
 * or "[~code]" token. getMsgEmojiCodes pulls out the codes as a list suited to
 * EmojiDao.getEmojisByCodes. parseMixedMsg splits text into plain strings and matching Emoji
 * objects. createEmojiString and getMixedMessage turn items back into token text.
 */
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.resourceutil.BQMMConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BQMMMessageHelper {

	public static List<String> getMsgEmojiCodes(String msg) {
		List<String> list = new ArrayList<>();
		// Group 1 is the text between the "." or "~" and the closing bracket, with no brackets
		// inside. For example, "hi[.smile] [~wave]" yields ["smile", "wave"], and duplicates are
		// kept in order.
		Matcher matcher = Pattern.compile("\\[[\\.~]([^\\[\\]]+)\\]", Pattern.CASE_INSENSITIVE).matcher(msg);
		while (matcher.find()) {
			list.add(matcher.group(1));
		}
		return list;
	}

	
	// Splits the message into text parts and the given emojis whose codes appear as [.code] or [~code]
	public static List<Object> parseMixedMsg(String mix, List<Emoji> emojis) {
        return parseMixedMsg(mix, emojis, Pattern.compile("\\[[\\.~]([^\\[\\]]+)\\]", Pattern.CASE_INSENSITIVE));
    }

	// The same split with another token pattern; group 1 is the code
	public static List<Object> parseMixedMsg(String mix, List<Emoji> emojis, Pattern pattern) {
        int index = 0;
        List<Object> parsedContent = new ArrayList<>();
        Matcher matcher = pattern.matcher(mix);
        // A token whose code matches no emoji in the list is skipped, so its text stays inside the
        // next plain-text part.
        while (matcher.find()) {
            for (int i = 0; i < emojis.size(); i++) {
                if (matcher.group(1).equals(emojis.get(i).getEmoCode())) {
                    if (!mix.substring(index, matcher.start()).equals("")) {
                        parsedContent.add(mix.substring(index, matcher.start()));
                    }
                    Emoji emoji = emojis.get(i);
                    // An emoji without a guid gets its code replaced by the whole token, such as
                    // "[.smile]". This changes the caller's object.
                    if (emoji.getGuid() == null || emoji.getGuid().equals("")) {
                        emoji.setEmoCode(matcher.group(0));
                    }
                    parsedContent.add(emoji);
                    index = matcher.end();
                    break;
                }
            }
        }
        // This adds the text after the last matched token. For example, "a[.x]b" with emoji x
        // gives ["a", x, "b"].
        if (index < mix.length()) {
            parsedContent.add(mix.substring(index));
        }
        return parsedContent;
    }

	
	public static String createEmojiString(String emoCode, boolean isEmoji) {
		if (isEmoji) {
			return "[." + emoCode + "]";
		} else {
			return "[~" + emoCode + "]";
		}
	}

	
	public static String getMixedMessage(List<Object> parts) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < parts.size(); i++) {
			if(parts.get(i) instanceof Emoji){
				Emoji em = (Emoji) parts.get(i);
				if (BQMMConstant.sdkMode == "bqmm_cm") {
					if (em.isEmoji()) {
						sb.append("[." + em.getEmoCode() + "]");
					}else {
						sb.append("[~" + em.getEmoCode() + "]");
					}
				}else {
					sb.append("[." + em.getEmoCode() + "]");
				}
			}else {
				sb.append(parts.get(i).toString());
			}
		}
		return sb.toString();
	}
}
