package com.ibm.usmi.services.manageableendpoint;

/**
 * Stand-in for the server's manageable endpoint: a system that the server manages.
 */
public interface IManageableEndpoint {

    /** @return the endpoint's object ID, greater than 0 */
    long getObjectID();
}
