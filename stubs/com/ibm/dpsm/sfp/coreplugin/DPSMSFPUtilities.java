package com.ibm.dpsm.sfp.coreplugin;

import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.utils.CecInfoUtils;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the server's core plug-in utilities. Only the systems in the managed-systems
 * settings file (see CecInfoUtils) have a GUID and a manageable endpoint.
 */
public class DPSMSFPUtilities {

    /**
     * @return the GUID of the managed system with this MTMS, or null when it is not managed
     */
    public static String getGUID(String mtms, Locale locale) {
        try {
            String[] systems = CecInfoUtils.getConnectedSystemInfo();
            for (String system : systems) {
                if (system.split("\\s+")[0].equals(mtms)) {
                    return guidOf(mtms);
                }
            }
        } catch (HException e) {
            // no systems file, so no managed system
        }
        return null;
    }

    /**
     * @return the endpoint of the managed system with this GUID, its object ID being its line
     *         number in the settings file, or null when no managed system has the GUID
     */
    public static IManageableEndpoint getManageableEndpoint(String guid) {
        try {
            String[] systems = CecInfoUtils.getConnectedSystemInfo();
            for (int i = 0; i < systems.length; i++) {
                long objectID = i + 1;
                if (guid.equals(guidOf(systems[i].split("\\s+")[0]))) {
                    return () -> objectID;
                }
            }
        } catch (HException e) {
            // no systems file, so no endpoint
        }
        return null;
    }

    private static String guidOf(String mtms) {
        return UUID.nameUUIDFromBytes(mtms.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
