/*
 * Records one use of an emoticon: its id, the action taken on it, its text and the package it
 * belongs to. EmoticionUsageRequest carries a list of these.
 */
package com.ixdetec.sop.api.models.open.forms;

public class EmoticionUsage {

    private String emojiId;
    /**
     * Free text; nothing here limits which actions are allowed.
     */
    private String action;
    private String emojiText;
    private String package_id;

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public void setEmojiText(String emojiText) {
        this.emojiText = emojiText;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }
}
