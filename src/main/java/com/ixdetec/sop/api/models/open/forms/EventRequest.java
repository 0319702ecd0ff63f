/*
 * Wraps a batch of BQMMEvent rows for one upload, together with an sdk_mode string.
 */
package com.ixdetec.sop.api.models.open.forms;

import java.util.List;

public class EventRequest {

    private String sdk_mode;
    private List<BQMMEvent> events;

    public String getSdk_mode() {
        return sdk_mode;
    }

    public void setSdk_mode(String sdk_mode) {
        this.sdk_mode = sdk_mode;
    }

    public List<BQMMEvent> getEvents() {
        return events;
    }

    public void setEvents(List<BQMMEvent> events) {
        this.events = events;
    }
}
