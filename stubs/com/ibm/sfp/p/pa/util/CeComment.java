package com.ibm.sfp.p.pa.util;

/**
 * Stand-in for the server's service engineer comment on a problem.
 */
public class CeComment {
    private final String ceName;
    private final String ceComment;

    public CeComment(String ceName, String ceComment) {
        this.ceName = ceName;
        this.ceComment = ceComment;
    }

    public String getCeName() { return ceName; }
    public String getCeComment() { return ceComment; }
}
