package com.ibm.dpsm.sfp.coreplugin;

/**
 * Stand-in for the server's core plug-in service. The plug-in only tracks its registration.
 */
public interface SFPCorePluginService {
}
