package com.ibm.sfp.p.pa.persist;

/**
 * Stand-in for the server's exception for a problem store that is not ready.
 */
public class PersistenceNotInitializedException extends Exception {
}
