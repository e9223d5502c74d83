/*
 * Checks the calls the plug-in makes on the distributed problem domain when PIFspMonitor announces
 * a partner for a system. The host records these calls as strings in domainCalls, in the order
 * they were made.
 */
package com.ibm.dpsm.sfp.pa.problemanalysis_open;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.dpsm.sfp.coreplugin.DPSMSFPUtilities;
import com.ibm.sfp.p.pa.system.PIFspMonitor;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ReplicationTest extends HostTest {

    @Test
    void theFirstChangeDiscoversAndLaterOnesUpdate() {
        String guid = DPSMSFPUtilities.getGUID(MANAGED_MTMS, Locale.getDefault());
        // The first announcement with a partner is expected to call discovered with primary true.
        // The second is expected to call only statusUpdate, with false.
        PIFspMonitor.announce(true, "partner-1", MANAGED_MTMS);
        PIFspMonitor.announce(false, "partner-1", MANAGED_MTMS);
        assertEquals(List.of("discovered " + guid + " partner-1 true", "statusUpdate " + guid + " false"),
                host.domainCalls);
    }

    @Test
    void noPartnerDiscoversAgainAndNoGuidCallsNothing() {
        String guid = DPSMSFPUtilities.getGUID(MANAGED_MTMS, Locale.getDefault());
        // With a null partner, each announcement is expected to call discovered again rather than
        // switch to statusUpdate.
        PIFspMonitor.announce(true, null, MANAGED_MTMS);
        PIFspMonitor.announce(true, null, MANAGED_MTMS);
        assertEquals(List.of("discovered " + guid + " null true", "discovered " + guid + " null true"),
                host.domainCalls);

        // An MTMS with no GUID is expected to give a single null result and make no domain call,
        // so the count stays at 2.
        assertEquals(Arrays.asList((String) null), PIFspMonitor.announce(true, "partner-1", "9999-XXX*0000000"));
        assertEquals(2, host.domainCalls.size());
    }
}
