package com.ixdetec.bqmmsdk.utils;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;

/**
 * One package download. progress counts the finished files; the task is complete when it reaches
 * max.
 */
public class DownloadTask {

	public enum DownloadState {
		DOWNLOADING, DONE, FAIL
	}

	public DownloadState state;
	private EmojiPackage emojiPackage;
	private String name;
	private float progress;
	private float max;
	private String status;
	// stored as the emojis' isDefaultEmoji; "1" lets the shortcut popup find them by text
	private String type = "1";

	public EmojiPackage getEmojiPackage() {
		return emojiPackage;
	}

	public void setEmojiPackage(EmojiPackage emojiPackage) {
		this.emojiPackage = emojiPackage;
	}

	public EmojiPackage getPackage() {
		return emojiPackage;
	}

	public void setPackage(EmojiPackage emojiPackage) {
		this.emojiPackage = emojiPackage;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public float getMax() {
		return max;
	}

	public void setMax(float max) {
		this.max = max;
	}

	public void setMaxProgress(float max) {
		this.max = max;
	}

	public void setTotal(float max) {
		this.max = max;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}
}
