package com.ixdetec.sop.api.models.open.forms;

import java.util.List;

/**
 * Body of a query for several emoticon codes at once.
 */
public class BatchQueryRequest {

    private List<String> codes;

    public BatchQueryRequest(List<String> codes) {
        this.codes = codes;
    }

    public List<String> getCodes() {
        return codes;
    }
}
