/*
 * Holds part data; the locations are copied into a new list, so later changes to the caller's list
 * don't reach it.
 */
package com.ibm.sfp.p.pa.fru;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the server's field replaceable unit of a problem.
 */
public class PIFru {
    private final String fruClass;
    private final String partNumber;
    private final String serialNumber;
    private final String replacementGroup;
    private final long replacedTimeStamp;
    private final ArrayList<String> locations;

    public PIFru(String fruClass, String partNumber, String serialNumber, String replacementGroup,
            long replacedTimeStamp, List<String> locations) {
        this.fruClass = fruClass;
        this.partNumber = partNumber;
        this.serialNumber = serialNumber;
        this.replacementGroup = replacementGroup;
        this.replacedTimeStamp = replacedTimeStamp;
        this.locations = new ArrayList<String>(locations);
    }

    public String getFruClass() { return fruClass; }
    public String getPartNumber() { return partNumber; }
    public String getSerialNumber() { return serialNumber; }
    public String getReplacementGroup() { return replacementGroup; }
    public long getReplacedTimeStamp() { return replacedTimeStamp; }
    public ArrayList<String> getLocationList() { return locations; }
}
