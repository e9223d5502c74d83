package com.ibm.hwmca.fw;

/**
 * Stand-in for the server's checked framework exception.
 */
public class HException extends Exception {

    public HException(String message, Throwable cause) {
        super(message, cause);
    }
}
