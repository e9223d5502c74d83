/*
 * Checks the providers the plug-in serves through the host. These are the help page URL looked up
 * by a reported problem's record ID and the managed-system lines read from the systems settings.
 */
package com.ibm.dpsm.sfp.pa.problemanalysis_open;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class ProvidersTest extends HostTest {
    static final String INFOSRC = "https:/com.ibm.dpsm.sfp.repairverify.provider/infosrc/";

    /**
     * Reports the problem, then looks up by the new event's record ID. String.valueOf turns a null
     * URL into "null", so a missing page fails the comparison instead of throwing.
     */
    String helpPage(CommonProblem problem) throws Exception {
        String number = report(problem).getProblemRecordId();
        return String.valueOf(host.problemRecommendations.getSRCRecommendations(number, Locale.getDefault()));
    }

    @Test
    void aProblemGivesItsHelpPage() throws Exception {
        PIProblem problem = problem();
        problem.setPlatformVersion("FW760");
        assertEquals(INFOSRC + "B1818A0F.html", helpPage(problem));
    }

    @Test
    void theManagedSystemsAreListed() {
        // Two systems are expected in file order, and the second line carries a third word.
        assertArrayEquals(new String[] { "8233-E8B*10A1B2C server-1", "8406-71Y*20B2C3D blade-1 blade" },
                host.managedSysInfo.collectManagedSysInfo());
    }

    @Test
    void helpPageLookupOrder() throws Exception {
        PIProblem blade = on(new PIProblem(), "8406", "71Y", "20B2C3D");
        blade.setRefcode("B7006970");
        blade.setPlatformVersion("FW760");
        // The blade with refcode B7006970 is expected to get the page with the _blade suffix.
        assertEquals(INFOSRC + "B7006970_blade.html", helpPage(blade));

        PIProblem bladeWithoutPage = on(new PIProblem(), "8406", "71Y", "20B2C3D");
        bladeWithoutPage.setPlatformVersion("FW760");
        // With the refcode left at on's default, the same blade is expected to get the plain
        // refcode page.
        assertEquals(INFOSRC + "B1818A0F.html", helpPage(bladeWithoutPage));

        // A CommonProblem has no platform version and is expected to get the page with the
        // _default suffix.
        assertEquals(INFOSRC + "B1818A0F_default.html", helpPage(on(new CommonProblem(), "8233", "E8B", "10A1B2C")));

        // A record ID that no event has is expected to give null.
        assertNull(host.problemRecommendations.getSRCRecommendations("no such record", Locale.getDefault()));
    }

    @Test
    void anUnreadableSystemsFileGivesNull() {
        // Pointing the systems property at a missing file is expected to give an array holding one
        // null. The property is cleared in finally so the other tests read the usual file.
        System.setProperty("standin.systems", "no/such/systems.txt");
        try {
            assertArrayEquals(new String[] { null }, host.managedSysInfo.collectManagedSysInfo());
        } finally {
            System.clearProperty("standin.systems");
        }
    }
}
