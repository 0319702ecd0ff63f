/*
 * Exercises KJDB's save, find, update and delete against Robolectric's database. The first test
 * saves three Emoji rows and checks ids, order, null columns and raw SQL where clauses through
 * each change. The second round-trips an EmojiPackage that has a quote in its guid, a date, a
 * boolean, a float and a list field.
 */
package com.ixdetec.baseframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KJDBTest {

	private static Emoji emoji(String guid, String text, String image, String isDefault, boolean isEmoji) {
		Emoji e = new Emoji();
		e.setGuid(guid);
		e.setEmoText(text);
		e.setPathofImage(image);
		e.setIsDefaultEmoji(isDefault);
		e.setIsEmoji(isEmoji);
		e.setPackageId("p1");
		return e;
	}

	@Test
	public void keepsIdsOrderAndTheCallersWhereClauses() {
		KJDB db = KJDB.create(RuntimeEnvironment.getApplication());
		db.save(emoji("a", "Hi", "/a.gif", "1", true));
		Emoji b = emoji("b", "hi", null, "1", false);
		b.setId(7);
		db.save(b);
		db.save(emoji("c", "hi", "/c.gif", "0", false));

		List<Emoji> all = KJDB.create(RuntimeEnvironment.getApplication()).findAll(Emoji.class);
		assertEquals(3, all.size());
		assertEquals("a", all.get(0).getGuid());
		assertEquals(7, all.get(1).getId());
		assertNull(all.get(1).getPathofImage());
		// Rows come back in save order, and c gets id 8, one past the explicit 7 given to b.
		assertEquals(8, all.get(2).getId());

		assertEquals("a", db.findAllByWhere(Emoji.class, "isEmoji = 1").get(0).getGuid());
		String where = "emoText='hi' COLLATE NOCASE  AND pathofImage is not null AND isDefaultEmoji = '1'";
		// Only a matches: NOCASE lets "Hi" equal 'hi', while b has no image and c's default flag
		// is "0".
		assertEquals(1, db.findAllByWhere(Emoji.class, where).size());

		b.setPathofImage("/b.gif");
		db.update(b);
		// b now has an image, so it joins a and the count rises to 2.
		assertEquals(2, db.findAllByWhere(Emoji.class, where).size());

		db.delete(b);
		db.deleteByWhere(Emoji.class, "guid='a'");
		assertEquals("c", db.findAllByWhere(Emoji.class, "packageId='p1'").get(0).getGuid());
	}

	@Test
	public void mapsPackageColumnsAndSkipsTheEmoticonList() {
		KJDB db = KJDB.create(RuntimeEnvironment.getApplication());
		EmojiPackage p = new EmojiPackage();
		p.setGuid("p'1");
		p.setCreatetime(new Date(1234L));
		p.setIs_emoji(true);
		p.setDownloadpro(0.5f);
		p.setEmoticions(new ArrayList<>());
		db.save(p);

		// SQL doubles the quote, so 'p''1' matches the stored guid p'1.
		EmojiPackage read = db.findAllByWhere(EmojiPackage.class, "guid='p''1'").get(0);
		assertTrue(read.is_emoji());
		// The list field is not stored, so it reads back as null rather than as an empty list.
		assertNull(read.getEmoticions());
		assertEquals(1, read.getId());
	}
}
