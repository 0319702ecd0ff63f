/*
 * Holds the mutable state of one emoji package download: the package model, how many images have
 * finished and how many are expected. It also carries a public status that the download service
 * sets to done when the two counts meet. The same entry object is handed to observers each time it
 * changes.
 */
package com.ixdetec.bqmmsdk.utils;

import com.ixdetec.sop.api.models.open.modelinfos.EmoticionPackage;

import java.io.Serializable;
import java.util.List;

public class EmojiDownEntry implements Serializable {
	/**
	 * Java serialization checks this value, so changing it makes entries serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 444939089724644529L;

	public enum DownLoadStatus {
        waiting, downloading, pause, cancel, resume, done,
    }

    private String name;
    private Boolean hadDownload;
    /**
     * The expected image count. It starts at 0, and EmojiDownLoadService's completion check
     * compares progress against it.
     */
    private float total_size = 0;
    private EmoticionPackage emoticionPackage;
    private float progress;
    private List<String> urls;
    private String isDefaultPackage;

    /**
     * The download service reads and writes this directly. Progress only advances while it is
     * downloading.
     */
    public DownLoadStatus status;

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getHadDownload() {
        return hadDownload;
    }

    public void setHadDownload(Boolean hadDownload) {
        this.hadDownload = hadDownload;
    }

    public EmoticionPackage getEmoticionPackage() {
        return emoticionPackage;
    }

    public void setEmoticionPackage(EmoticionPackage emoticionPackage) {
        this.emoticionPackage = emoticionPackage;
    }

    public float getTotal_size() {
        return total_size;
    }

    public void setTotal_size(float total_size) {
        this.total_size = total_size;
    }

    public String getIsDefaultPackage() {
        return isDefaultPackage;
    }

    public void setIsDefaultPackage(String isDefaultPackage) {
        this.isDefaultPackage = isDefaultPackage;
    }
}
