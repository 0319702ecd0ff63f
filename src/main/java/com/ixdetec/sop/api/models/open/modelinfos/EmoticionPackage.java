/*
 * Describes one emoticon package: its text, images, state strings, times, order and its emoticons.
 * Most fields are plain values with a getter and setter; tags is write-only, having a setter and
 * no getter. Like Emoticion it implements Serializable, so the Emoticion and Tags lists it holds
 * must be serializable as well, and both of those classes implement it.
 */
package com.ixdetec.sop.api.models.open.modelinfos;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class EmoticionPackage implements Serializable {

    private String guid;
    private String name;
    private String banner;
    private String intro;
    private String copyright;
    private String author;
    private String type;
    private String chatIcon;
    private String cover;
    /**
     * A String, not an enum; whatever value is stored is kept as is.
     */
    private String downstate;
    /**
     * Date is mutable and the getters return this same object, so changing it through a getter
     * changes the package too.
     */
    private Date createtime;
    private Date updatetime;
    /**
     * Defaults to 0 when never set.
     */
    private int displayOrder;
    /**
     * A float, 0 by default; nothing here bounds it to a range.
     */
    private float downloadpro;
    /**
     * A String here, while BQMMEventParam holds promotion as an int with -1 for unset, so moving
     * the value between them needs a conversion.
     */
    private String promotion;
    private String recommend_pic;
    private String preload;
    private String restrict_region;
    /**
     * Null until set; the getter returns the stored list itself, so changes to it show here.
     */
    private List<Emoticion> emoticions;
    private List<Tags> tags;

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

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getIntro() {
        return intro;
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChatIcon() {
        return chatIcon;
    }

    public void setChatIcon(String chatIcon) {
        this.chatIcon = chatIcon;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDownstate() {
        return downstate;
    }

    public void setDownstate(String downstate) {
        this.downstate = downstate;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public Date getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(Date updatetime) {
        this.updatetime = updatetime;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public float getDownloadpro() {
        return downloadpro;
    }

    public void setDownloadpro(float downloadpro) {
        this.downloadpro = downloadpro;
    }

    public String getPromotion() {
        return promotion;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public String getRecommend_pic() {
        return recommend_pic;
    }

    public void setRecommend_pic(String recommend_pic) {
        this.recommend_pic = recommend_pic;
    }

    public String getPreload() {
        return preload;
    }

    public void setPreload(String preload) {
        this.preload = preload;
    }

    public String getRestrict_region() {
        return restrict_region;
    }

    public void setRestrict_region(String restrict_region) {
        this.restrict_region = restrict_region;
    }

    public List<Emoticion> getEmoticions() {
        return emoticions;
    }

    public void setEmoticions(List<Emoticion> emoticions) {
        this.emoticions = emoticions;
    }

    /**
     * Stored only; there is no getter for tags.
     */
    public void setTags(List<Tags> tags) {
        this.tags = tags;
    }
}
