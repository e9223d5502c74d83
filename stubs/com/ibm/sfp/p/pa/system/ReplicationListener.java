package com.ibm.sfp.p.pa.system;

/**
 * Stand-in for the server's listener on primary/secondary changes.
 */
public interface ReplicationListener {

    String replicationChanged(boolean primary, String partnerEntityID, String mtms);
}
