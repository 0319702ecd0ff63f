/*
 * Turns analytics calls into BQMMEvent records and saves each through EmojiDao.saveEvent. onResume
 * stores a start time per title; onPause turns the elapsed milliseconds into a "pageView" event
 * and marks the title with -1, so a second onPause without a new onResume sends nothing. onEvent
 * and onEventWithoutParam send "count" events stamped with the current time, with any param
 * flattened to a JSON string.
 */
package com.ixdetec.bqmmsdk.sdk.analytics;

import android.content.Context;

import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报器
 * 
 */
public class EventReporter {
	/**
	 * Title to start time in milliseconds; -1 means that visit was already reported.
	 */
	private Map<String, Long> pageStartTimes = new HashMap<String, Long>();
	private EmojiDao emojiDao;

	/**
	 * The timestamp is the millisecond clock as a decimal string; with no param the event has no
	 * event_param set.
	 */
	private BQMMEvent buildEvent(String eventTitle, String eventType, String timestamp, BQMMEventParam eventParam) {
		BQMMEvent event = new BQMMEvent();
		event.setEvent_title(eventTitle);
		event.setEvent_type(eventType);
		event.setTimestamp(timestamp);
		if (eventParam != null) {
			event.setEvent_param(toJson(eventParam));
		} 
		return event;
	}

	private boolean isEmpty(String str) {
		return str == null || str.equals("");
	}

	/**
	 * Writes only the fields that are set: index and promotion are left out when -1, string fields
	 * when null or empty. For example index 2, packageId "p1", promotion -1 and empty strings give
	 * {"index":2,"packageId":"p1"}. On a JSONException the fields written so far are kept.
	 */
	private String toJson(BQMMEventParam param) {
		JSONObject json = new JSONObject();
		try {
			if (param.getIndex() != -1)
				json.put("index", param.getIndex());
			if (!isEmpty(param.getDuration()))
				json.put("duration", param.getDuration());
			if (!isEmpty(param.getEmojiCode()))
				json.put("emojiCode", param.getEmojiCode());
			if (!isEmpty(param.getEmojiId()))
				json.put("emojiId", param.getEmojiId());
			if (!isEmpty(param.getIsNew()))
				json.put("isNew", param.getIsNew());
			if (!isEmpty(param.getPackageId()))
				json.put("packageId", param.getPackageId());
			if (param.getPromotion() != -1)
				json.put("promotion", param.getPromotion());
			if (!isEmpty(param.getCategoryId()))
				json.put("categoryId", param.getCategoryId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	
	public void onPause(Context cxt, String eventTitle) {
		if (pageStartTimes.get(eventTitle) == null
				|| pageStartTimes.get(eventTitle) == -1)
			return;
		final long timestamp = System.currentTimeMillis();
		// Example: onResume at 1000 and onPause at 4500 give a duration of "3500".
		final long duration = timestamp - pageStartTimes.get(eventTitle);
		BQMMEventParam eventParam = new BQMMEventParam();
		eventParam.setDuration(String.valueOf(duration));
		BQMMEvent event = buildEvent(eventTitle, "pageView", timestamp+"",
				eventParam);
		// Reset before sending, so this visit is counted once.
		pageStartTimes.put(eventTitle, (long) -1);
		sendEvent(cxt, event);
	}

	public void onResume(Context cxt, String eventTitle) {
		final long timestamp = System.currentTimeMillis();
		pageStartTimes.put(eventTitle, timestamp);
	}

	public void onEvent(Context cxt, String eventTitle, BQMMEventParam param) {
		final long timestamp = System.currentTimeMillis();
		BQMMEvent event = buildEvent(eventTitle, "count", timestamp + "",
				param);
		sendEvent(cxt, event);
	}

	public void onEventWithoutParam(Context cxt, String eventTitle) {
		final long timestamp = System.currentTimeMillis();
		BQMMEvent event = buildEvent(eventTitle, "count", timestamp + "",
				null);
		sendEvent(cxt, event);
	}

	private void sendEvent(Context cxt, BQMMEvent event) {
		emojiDao = new EmojiDao();
		emojiDao.saveEvent(event);
	}
	
}
