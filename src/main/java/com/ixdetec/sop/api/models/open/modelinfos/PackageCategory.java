/*
 * Names a category and lists the emoticon packages in it. Only categoryName and emoticionPackages
 * can be read back; guid, codeField and isActive have setters alone.
 */
package com.ixdetec.sop.api.models.open.modelinfos;

import java.util.List;

public class PackageCategory {

    private String guid;
    private String categoryName;
    private String codeField;
    private boolean isActive;
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<EmoticionPackage> emoticionPackages;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCodeField(String codeField) {
        this.codeField = codeField;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public List<EmoticionPackage> getEmoticionPackages() {
        return emoticionPackages;
    }

    public void setEmoticionPackages(List<EmoticionPackage> emoticionPackages) {
        this.emoticionPackages = emoticionPackages;
    }
}
