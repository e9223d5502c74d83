package com.ibm.director.ffdc.util;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the server's first-failure data capture: each record goes to the "ffdc" log.
 */
public class FfdcLogger {
    private static final Logger logger = Logger.getLogger("ffdc");

    public static void log(Exception exception, Object source, String probeID, Object[] data) {
        logger.log(Level.SEVERE, "FFDC probe " + probeID + " from " + source.getClass().getName()
                + " " + Arrays.toString(data), exception);
    }
}
