/*
 * Carries one emoji package between the API models, the database and the views, as plain accessors
 * with no logic. DownloadTask holds one of these as the package it downloads, and DownloadRunnable
 * reads its guid to build the path of every file it saves. The download state is kept as a text
 * code, not as a number or an enum, so code that reads it must compare strings.
 */
package com.ixdetec.bqmmsdk.bean;

import com.ixdetec.sop.api.models.open.modelinfos.Emoticion;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * One stored emoji package; each simple field is a column of the EmojiPackage table.
 */
public class EmojiPackage implements Serializable {

	private int id;
	/**
	 * DownloadRunnable passes this to FileUtils.getpathBypackageid together with each file's own
	 * guid and type, so it has to be set before a task for this package is queued.
	 */
	private String guid;
	private String name;
	private String author;
	private String banner;
	private String intro;
	private String copyright;
	private String cover;
	private String chatIcon;
	private String pathofchatIcon;
	/**
	 * Kept as java.util.Date objects rather than text, and serialized with the rest of the
	 * package.
	 */
	private Date createtime;
	private Date updatetime;
	private int displayOrder;
	private String type;
	/** "1" done, "2" queued or downloading, "3" failed */
	private String downstate;
	/**
	 * A float, while the download state itself is the text code in downstate; nothing in this
	 * class ties the two together.
	 */
	private float downloadpro;
	private String promotion;
	private String recommend_pic;
	private String preload;
	private String restrict_region;
	private boolean is_emoji;
	private boolean ishaddown;
	/** "1" or "0" */
	private String isDefaultPackage;
	/** Not stored, and not carried when the package is put in a Bundle. */
	private transient List<Emoticion> emoticions;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getChatIcon() {
		return chatIcon;
	}

	public void setChatIcon(String chatIcon) {
		this.chatIcon = chatIcon;
	}

	public String getPathofchatIcon() {
		return pathofchatIcon;
	}

	public void setPathofchatIcon(String pathofchatIcon) {
		this.pathofchatIcon = pathofchatIcon;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public void setUpdatetime(Date updatetime) {
		this.updatetime = updatetime;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDownstate() {
		return downstate;
	}

	public void setDownstate(String downstate) {
		this.downstate = downstate;
	}

	public void setDownloadpro(float downloadpro) {
		this.downloadpro = downloadpro;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	public void setRecommend_pic(String recommend_pic) {
		this.recommend_pic = recommend_pic;
	}

	public void setPreload(String preload) {
		this.preload = preload;
	}

	public void setRestrict_region(String restrict_region) {
		this.restrict_region = restrict_region;
	}

	public boolean is_emoji() {
		return is_emoji;
	}

	public void setIs_emoji(boolean is_emoji) {
		this.is_emoji = is_emoji;
	}

	public void setIshaddown(boolean ishaddown) {
		this.ishaddown = ishaddown;
	}

	public void setIsDefaultPackage(String isDefaultPackage) {
		this.isDefaultPackage = isDefaultPackage;
	}

	/**
	 * Returns the held list itself, so changes made through it show up in this package; null until
	 * setEmoticions is called.
	 */
	public List<Emoticion> getEmoticions() {
		return emoticions;
	}

	/**
	 * Keeps the caller's list, not a copy.
	 */
	public void setEmoticions(List<Emoticion> emoticions) {
		this.emoticions = emoticions;
	}
}
