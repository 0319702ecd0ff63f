/*
 * Describes one emoticon: its id, code, display text, image addresses and owning package. It
 * implements Serializable, so everything it holds must be serializable too, including the Tags in
 * its list; Tags does implement it.
 */
package com.ixdetec.sop.api.models.open.modelinfos;

import java.io.Serializable;
import java.util.List;

public class Emoticion implements Serializable {

    private String guid;
    private String emoCode;
    private String emoText;
    /**
     * Keeps this spelling in its getter and setter as well.
     */
    private String thumbail;
    private String mainImage;
    private String package_id;
    private boolean isEmoji;
    /**
     * Can be written but has no getter in this class.
     */
    private List<Tags> tags;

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

    public String getThumbail() {
        return thumbail;
    }

    public void setThumbail(String thumbail) {
        this.thumbail = thumbail;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    /**
     * Named getIsEmoji, not isEmoji, to pair with setIsEmoji.
     */
    public boolean getIsEmoji() {
        return isEmoji;
    }

    public void setIsEmoji(boolean isEmoji) {
        this.isEmoji = isEmoji;
    }

    public void setTags(List<Tags> tags) {
        this.tags = tags;
    }
}
