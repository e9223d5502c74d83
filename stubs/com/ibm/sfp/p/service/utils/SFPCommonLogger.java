package com.ibm.sfp.p.service.utils;

import java.util.logging.Logger;

/**
 * Stand-in for the server's logger factory: a java.util.logging logger.
 */
public class SFPCommonLogger {

    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }
}
