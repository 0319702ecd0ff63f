/*
 * Plain data holder for one emoji, with accessors only and no logic. EmojiFetcher matches
 * requested codes against emoCode, downloads mainImage into a file named from guid, then writes
 * the local paths back before saving the emoji.
 */
package com.ixdetec.bqmmsdk.bean;

import java.io.Serializable;

/**
 * One stored emoji; each simple field is a column of the Emoji table.
 */
public class Emoji implements Serializable {

	private int id;
	private String guid;
	/**
	 * An Emoji that EmojiFetcher makes for a code the server did not return carries only this
	 * field.
	 */
	private String emoCode;
	private String emoText;
	/**
	 * When this URL ends with .png, EmojiFetcher saves it as THUMB plus guid plus .png and uses
	 * that file for both paths; any other ending is saved as IMAGE plus guid plus .gif and sets
	 * only pathofImage.
	 */
	private String mainImage;
	private String thumbail;
	private String packageId;
	private String pathofThumb;
	private String pathofImage;
	/** "1" or "0", compared as text in the where-clauses */
	private String isDefaultEmoji;
	/**
	 * fetchByType sets this to the opposite of its big flag on the emojis it makes for missing
	 * codes; fetch leaves those at false.
	 */
	private boolean isEmoji;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getEmoCode() {
		return emoCode;
	}

	public void setEmoCode(String emoCode) {
		this.emoCode = emoCode;
	}

	public String getEmoText() {
		return emoText;
	}

	public void setEmoText(String emoText) {
		this.emoText = emoText;
	}

	public String getMainImage() {
		return mainImage;
	}

	public void setMainImage(String mainImage) {
		this.mainImage = mainImage;
	}

	public String getThumbail() {
		return thumbail;
	}

	public void setThumbail(String thumbail) {
		this.thumbail = thumbail;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	public String getPathofThumb() {
		return pathofThumb;
	}

	public void setPathofThumb(String pathofThumb) {
		this.pathofThumb = pathofThumb;
	}

	public String getPathofImage() {
		return pathofImage;
	}

	public void setPathofImage(String pathofImage) {
		this.pathofImage = pathofImage;
	}

	public void setIsDefaultEmoji(String isDefaultEmoji) {
		this.isDefaultEmoji = isDefaultEmoji;
	}

	public boolean isEmoji() {
		return isEmoji;
	}

	public void setIsEmoji(boolean isEmoji) {
		this.isEmoji = isEmoji;
	}
}
