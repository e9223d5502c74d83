package com.ibm.esa.director.services.events;

/**
 * Stand-in for the server's domain of consoles that share problems. The host serves it.
 */
public interface IDistributedProblemDomain {

    void partnerManagingStatusUpdate(String guid, Boolean primary);

    String partnerManagingSystemDiscovered(String guid, String partnerEntityID, Boolean primary);
}
