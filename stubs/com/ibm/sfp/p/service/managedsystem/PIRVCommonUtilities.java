package com.ibm.sfp.p.service.managedsystem;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.utils.CecInfoUtils;

/**
 * Stand-in for the server's helper on one managed system, read from the managed-systems settings
 * file (see CecInfoUtils).
 */
public class PIRVCommonUtilities {
    private final String mtms;

    public PIRVCommonUtilities(String machineType, String machineModel, String serial) {
        mtms = machineType + "-" + machineModel + "*" + serial;
    }

    /**
     * @return true when the system's line in the settings file ends with "blade"
     * @throws HException when the settings file can't be read
     */
    public boolean isBlade() throws HException {
        for (String system : CecInfoUtils.getConnectedSystemInfo()) {
            String[] words = system.split("\\s+");
            if (words[0].equals(mtms)) {
                return words.length > 2 && words[2].equals("blade");
            }
        }
        return false;
    }
}
