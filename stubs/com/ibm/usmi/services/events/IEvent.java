package com.ibm.usmi.services.events;

import java.util.List;

/**
 * Stand-in for the server's event.
 */
public interface IEvent {

    List<IEventDetail> getDetails();

    short getSeverity();
}
