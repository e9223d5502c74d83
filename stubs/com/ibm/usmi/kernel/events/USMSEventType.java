package com.ibm.usmi.kernel.events;

import com.ibm.usmi.services.events.IEventType;

import java.util.Locale;

/**
 * Stand-in for the server's event type: an entity type with its qualifiers.
 */
public class USMSEventType implements IEventType {
    private final String name;

    /**
     * @throws USMSEventException when the entity type or the qualifiers are missing
     */
    public USMSEventType(String entityType, String[] qualifiers, Locale locale, String description)
            throws USMSEventException {
        if (entityType == null || qualifiers == null || qualifiers.length == 0) {
            throw new USMSEventException("An event type needs an entity type and qualifiers");
        }
        name = entityType + "." + String.join(".", qualifiers);
    }

    @Override
    public String toString() {
        return name;
    }
}
