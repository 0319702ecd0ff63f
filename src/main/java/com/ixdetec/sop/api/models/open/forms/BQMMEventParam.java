/*
 * Holds the optional fields of one analytics event. index and promotion have no setters in this
 * class, so they are read-only from outside; duration, emojiId and packageId can be set, while
 * emojiCode, isNew and categoryId have getters only.
 */
package com.ixdetec.sop.api.models.open.forms;

/**
 * Optional parameters of an analytics event; index and promotion are -1 when not set.
 */
public class BQMMEventParam {

    /**
     * -1 marks a value that was never given, kept apart from a real 0.
     */
    private int index = -1;
    private int promotion = -1;
    private String duration;
    private String emojiCode;
    private String emojiId;
    private String isNew;
    private String packageId;
    private String categoryId;

    public int getIndex() {
        return index;
    }

    public int getPromotion() {
        return promotion;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEmojiCode() {
        return emojiCode;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public String getIsNew() {
        return isNew;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
