package com.ibm.dpsm.event.api;

/**
 * Stand-in for the server's entity types of events.
 */
public enum PEntityType {
    TYPE_PHYSICAL_SERVER("PhysicalServer");

    private final String value;

    PEntityType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
