package com.ibm.sfp.p.pa.system;

/**
 * Stand-in for the server's system that a problem is about.
 */
public class PASystem {
    private final String machineType;
    private final String machineModel;
    private final String machineSerial;
    private final String moSystemName;

    public PASystem(String machineType, String machineModel, String machineSerial, String moSystemName) {
        this.machineType = machineType;
        this.machineModel = machineModel;
        this.machineSerial = machineSerial;
        this.moSystemName = moSystemName;
    }

    public String getMachineType() { return machineType; }
    public String getMachineModel() { return machineModel; }
    public String getMachineSerial() { return machineSerial; }
    public String getMOSystemName() { return moSystemName; }

    /** @return type-model*serial */
    public String getMTMS() {
        return machineType + "-" + machineModel + "*" + machineSerial;
    }
}
