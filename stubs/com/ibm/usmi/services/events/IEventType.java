package com.ibm.usmi.services.events;

/**
 * Stand-in for the server's event type.
 */
public interface IEventType {
}
