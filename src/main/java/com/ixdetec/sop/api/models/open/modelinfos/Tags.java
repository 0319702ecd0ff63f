/*
 * Holds a tag's guid and label; both are write-only here, with setters and no getters.
 */
package com.ixdetec.sop.api.models.open.modelinfos;

import java.io.Serializable;

public class Tags implements Serializable {

    private String guid;
    private String label;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
