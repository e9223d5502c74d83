package com.ibm.usmi.kernel.events;

import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the server's event. It keeps the severity and the details that the plug-in reads.
 */
public class USMSEvent implements IEvent {
    private final short severity;
    private final List<IEventDetail> details;

    public USMSEvent(USMSEventType type, short severity, int category, int originalCategory,
            long groupID, long objectID, String text, Object source,
            List<? extends IEventDetail> details) {
        this.severity = severity;
        this.details = new ArrayList<IEventDetail>(details);
    }

    public List<IEventDetail> getDetails() {
        return details;
    }

    public short getSeverity() {
        return severity;
    }
}
