package com.ibm.usmi.kernel.events;

import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the server's event router: a queued event is handed to each listener at once.
 */
public class USMSEventRouterService {
    private static final USMSEventRouterService instance = new USMSEventRouterService();
    private final List<IEventListener> listeners = new CopyOnWriteArrayList<IEventListener>();

    public static USMSEventRouterService getInstance() {
        return instance;
    }

    public void addListener(IEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IEventListener listener) {
        listeners.remove(listener);
    }

    public void queueEvent(IEvent event) {
        for (IEventListener listener : listeners) {
            listener.receiveEvent(event);
        }
    }
}
