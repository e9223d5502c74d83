package com.ibm.sfp.p.pa.util;

/**
 * Stand-in for the server's descriptor of one extended error data file of a problem.
 */
public class ProblemDataDescriptor {
    private String location;

    public ProblemDataDescriptor(String location) {
        this.location = location;
    }

    public String getFileLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
}
