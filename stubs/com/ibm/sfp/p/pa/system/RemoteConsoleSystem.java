package com.ibm.sfp.p.pa.system;

/**
 * Stand-in for the server's system that reports problems from a remote console.
 */
public class RemoteConsoleSystem extends PASystem {
    private final String reSystemName;

    public RemoteConsoleSystem(String machineType, String machineModel, String machineSerial,
            String moSystemName, String reSystemName) {
        super(machineType, machineModel, machineSerial, moSystemName);
        this.reSystemName = reSystemName;
    }

    public String getRESystemName() { return reSystemName; }
}
