package com.ibm.esa.director.sysinfoprovider;

/**
 * Stand-in for the server's provider of managed system information.
 */
public interface ManagedSysInfoProvider {

    String[] collectManagedSysInfo();
}
