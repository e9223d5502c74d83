package com.ibm.usmi.kernel.events;

import com.ibm.usmi.services.events.IEventDetail;

/**
 * Stand-in for the server's event detail.
 */
public class USMSEventDetail implements IEventDetail {
    private final String id;
    private final Object data;

    public USMSEventDetail(String id, Object data) {
        this.id = id;
        this.data = data;
    }

    public String getID() {
        return id;
    }

    public Object getData() {
        return data;
    }
}
