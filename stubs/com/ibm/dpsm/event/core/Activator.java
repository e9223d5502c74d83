package com.ibm.dpsm.event.core;

import com.ibm.usmi.kernel.events.USMSEventRouterService;

/**
 * Stand-in for the server's event core plug-in. Its router carries the events that become
 * serviceable problems; the host listens to it.
 */
public class Activator {
    private static final USMSEventRouterService eventRouterService = new USMSEventRouterService();

    public static USMSEventRouterService getEventRouterService() {
        return eventRouterService;
    }
}
