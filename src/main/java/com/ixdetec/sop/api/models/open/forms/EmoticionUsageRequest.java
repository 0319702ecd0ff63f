/*
 * Groups the usage records of one emoticon package under that package's id.
 */
package com.ixdetec.sop.api.models.open.forms;

import java.util.List;

public class EmoticionUsageRequest {

    private String packageId;
    /**
     * Null until set; the getter returns the stored list itself.
     */
    private List<EmoticionUsage> usages;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public List<EmoticionUsage> getUsages() {
        return usages;
    }

    public void setUsages(List<EmoticionUsage> usages) {
        this.usages = usages;
    }
}
