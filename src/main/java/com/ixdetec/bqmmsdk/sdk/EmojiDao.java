/*
 * Persists emojis, emoji packages and events through a KJDB database bound to BQMM's application
 * context. Queries build SQL WHERE clauses by concatenation, after passing each value through
 * StringUtils.replaceSinglemark. The emoji and package save methods first look up existing rows by
 * guid, so saving again replaces the rows for that guid instead of adding new ones.
 */
package com.ixdetec.bqmmsdk.sdk;

import com.ixdetec.baseframe.KJDB;
import com.ixdetec.baseframe.utils.StringUtils;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;

import java.util.ArrayList;
import java.util.List;

public class EmojiDao {

	private KJDB dbHelper ;

	public EmojiDao() {
		dbHelper = KJDB.create(BQMM.getInstance().getApplicationContext());
	}

	// Removes stored rows with the same guid before saving
	public void saveEmoji(Emoji emoji) {

		List<Emoji> stored = dbHelper.findAllByWhere(Emoji.class, "guid='" + StringUtils.replaceSinglemark(emoji.getGuid()) + "'");
		if (stored != null && stored.size() > 0) {
			for (int i = 0; i < stored.size(); i++) {
				// Each stored match is deleted, and the emoji takes each match's id in turn,
				// ending with the last, before dbHelper.save.
				emoji.setId(stored.get(i).getId());
				dbHelper.delete(stored.get(i));
			}
		}
		dbHelper.save(emoji);
	}

	public List<Emoji> getAllEmojis() {
		return dbHelper.findAll(Emoji.class);
	}

	public List<Emoji> getEmojiOnly() {
		return dbHelper.findAllByWhere(Emoji.class, "isEmoji = 1");
	}

	public List<Emoji> getEmojisByCode(String emoCode) {
		String where = "emoCode='" + StringUtils.replaceSinglemark(emoCode) + "'";
		return dbHelper.findAllByWhere(Emoji.class, where);
	}

	public List<Emoji> getEmojisByPackageId(String packageId) {
		String where = "packageId='" + StringUtils.replaceSinglemark(packageId) + "'";
		return dbHelper.findAllByWhere(Emoji.class, where);
	}

	public List<Emoji> searchEmojisByText(String emoText) {

		// Matches the text case-insensitively, and only among default emojis that have an image
		// path. For example, "Smile" also finds "smile".
		String where = "emoText='" + StringUtils.replaceSinglemark(emoText) + "'" 
				+ " COLLATE NOCASE " 
				+ " AND pathofImage is not null"
				+ " AND isDefaultEmoji = '1'";

		return dbHelper.findAllByWhere(Emoji.class, where);
	}

	public void deleteEmojisByPackageId(String packageId) {
		String where = "packageId='" + StringUtils.replaceSinglemark(packageId) + "'";
		dbHelper.deleteByWhere(Emoji.class, where);
	}

	
	public List<Emoji> getEmojisByCodes(List<String> emoCodes) {
		// An empty code list returns null, not an empty list. Codes with no stored emoji are
		// skipped, and only the first match for each code is kept.
		if (emoCodes.size() <= 0) {
			return null;
		}
		List<Emoji> emojis = new ArrayList<>();
		for (int i = 0; i < emoCodes.size(); i++) {
			List<Emoji> emos = getEmojisByCode(emoCodes.get(i));
			if (emos.size() > 0 && emos.get(0) != null) {
				emojis.add(emos.get(0));
			}
		}
		return emojis;
	}

	public void saveEmojiPackage(EmojiPackage emp) {
		List<EmojiPackage> stored = dbHelper.findAllByWhere(EmojiPackage.class, "guid='" + StringUtils.replaceSinglemark(emp.getGuid()) + "'");
		if (stored != null && stored.size() > 0) {
			// An existing package keeps its row id and is updated in place; otherwise a new row is
			// saved.
			emp.setId(stored.get(0).getId());
			dbHelper.update(emp);
		} else {
			dbHelper.save(emp);
		}
	}

	public List<EmojiPackage> getAllEmojiPackages() {
		return dbHelper.findAll(EmojiPackage.class);
	}

	public void deleteEmojiPackage(String packageId) {
		// Removes only the package row; its emojis go through deleteEmojisByPackageId.
		String where = "guid='" + StringUtils.replaceSinglemark(packageId) + "'";
		dbHelper.deleteByWhere(EmojiPackage.class, where);
	}

	public void saveEvent(BQMMEvent e) {
		dbHelper.save(e);
	}

	public List<BQMMEvent> getAllEvents() {
		return dbHelper.findAll(BQMMEvent.class);
	}
	public void saveEvents(List<BQMMEvent> events) {
		dbHelper.saveAll(events);
	}

	public void deleteEvents(List<BQMMEvent> uploaded) {
		for (BQMMEvent e : uploaded) {
			dbHelper.delete(e);
		}
	}

}
