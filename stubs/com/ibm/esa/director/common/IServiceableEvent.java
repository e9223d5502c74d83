package com.ibm.esa.director.common;

/**
 * Stand-in for the server's serviceable event: an event that is a serviceable problem.
 */
public interface IServiceableEvent {

    String getProblemRecordId();
}
