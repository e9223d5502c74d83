/*
 * Only the platform version and SRC words 0 to 9 can be set here; the other getters give null or
 * false.
 */
package com.ibm.sfp.p.pa.problem;

/**
 * Stand-in for the server's problem of a Power system, with its platform and partition data.
 */
public class PIProblem extends CommonProblem {
    private String platformVersion;
    private String platformLogID;
    private String partitionName;
    private String partitionHostName;
    private String partitionID;
    private boolean storageRequest;
    private String partitionOSType;
    private String preferredOperatingSystem;
    private String symptomString;
    private final String[] extSrc = new String[10];

    public String getPlatformVersion() { return platformVersion; }
    public void setPlatformVersion(String platformVersion) { this.platformVersion = platformVersion; }
    public String getPlatformLogID() { return platformLogID; }
    public String getPartitionName() { return partitionName; }
    public String getPartitionHostName() { return partitionHostName; }
    public String getPartitionID() { return partitionID; }
    public boolean isStorageRequest() { return storageRequest; }
    public String getPartitionOSType() { return partitionOSType; }
    public String getPreferredOperatingSystem() { return preferredOperatingSystem; }
    public String getSymptomString() { return symptomString; }

    /** @return SRC word i, 2 to 9, or null */
    public String getExtSrc(int i) { return extSrc[i]; }
    public void setExtSrc(int i, String word) { extSrc[i] = word; }
}
