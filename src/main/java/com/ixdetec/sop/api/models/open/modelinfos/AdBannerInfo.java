/*
 * Holds one advertising banner and the emoticon packages it points at. emoticionPackages is the
 * only field with a getter; guid, bannerName, codeField, isActive and both times can only be
 * written here.
 */
package com.ixdetec.sop.api.models.open.modelinfos;

import java.util.Date;
import java.util.List;

public class AdBannerInfo {

    private String guid;
    private String bannerName;
    private String codeField;
    private boolean isActive;
    private Date createtime;
    private Date updatetime;
    /**
     * Null until set; the getter returns the stored list itself, so changes to it show here.
     */
    private List<EmoticionPackage> emoticionPackages;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public void setCodeField(String codeField) {
        this.codeField = codeField;
    }

    /**
     * Named setIsActive, after the field isActive, not setActive.
     */
    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public void setUpdatetime(Date updatetime) {
        this.updatetime = updatetime;
    }

    public List<EmoticionPackage> getEmoticionPackages() {
        return emoticionPackages;
    }

    public void setEmoticionPackages(List<EmoticionPackage> emoticionPackages) {
        this.emoticionPackages = emoticionPackages;
    }
}
