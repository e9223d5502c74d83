/*
 * The manager host is this machine's host name.
 */
package com.ibm.hwmca.fw.system;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Stand-in for the server's own system: this machine.
 */
public class CommonSystem {
    private static final CommonSystem commonSystem = new CommonSystem();

    public static CommonSystem getCommonSystem() {
        return commonSystem;
    }

    public String getManagerHost() throws UnknownHostException {
        return InetAddress.getLocalHost().getHostName();
    }
}
