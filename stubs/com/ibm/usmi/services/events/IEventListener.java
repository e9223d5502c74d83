package com.ibm.usmi.services.events;

/**
 * Stand-in for the server's event listener, to which an event router hands its events.
 */
public interface IEventListener {

    void receiveEvent(IEvent event);

    void receivePublishEventType(IEventType eventType);

    void receiveUnpublishEventType(IEventType eventType);
}
