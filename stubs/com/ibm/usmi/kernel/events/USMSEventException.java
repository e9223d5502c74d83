package com.ibm.usmi.kernel.events;

/**
 * Stand-in for the server's checked event exception.
 */
public class USMSEventException extends Exception {

    public USMSEventException(String message) {
        super(message);
    }
}
