package com.ibm.usmi.services.events;

/**
 * Stand-in for the server's event detail: a named value.
 */
public interface IEventDetail {

    String getID();

    Object getData();
}
