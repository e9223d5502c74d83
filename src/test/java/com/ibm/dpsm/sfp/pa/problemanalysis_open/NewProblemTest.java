/*
 * Checks how a reported problem is turned into a serviceable event: the details the event carries,
 * where the problem's data files end up, and the severity and component it gets. It also checks
 * which problems give no event at all.
 */
package com.ibm.dpsm.sfp.pa.problemanalysis_open;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.util.ProblemDataDescriptor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class NewProblemTest extends HostTest {

    @Test
    void aNewProblemBecomesAServiceableEventWithItsFiles(@TempDir Path reported) throws Exception {
        // The two files sit in a separate temporary folder and play the problem's data files, so
        // the test can see them move into the eed folder.
        Path primary = Files.writeString(reported.resolve("eed.zip"), "primary");
        Path secondary = Files.writeString(reported.resolve("eed_additional.zip"), "secondary");
        PIProblem problem = problem();
        problem.setProblemDataSet(List.of(new ProblemDataDescriptor(primary.toString()),
                new ProblemDataDescriptor(secondary.toString())));
        // The first part has replaced time 0 and the second 86400000 ms, one day after the epoch.
        // The test expects an empty previous replace date at index 0 and a non-empty one at index
        // 1.
        problem.setParts(List.of(new PIFru("FRU", "00E1234", "YL10", "A", 0L, List.of("U1", "U2")),
                new PIFru("FRU", "00E5678", "YL11", "B", 86400000L, List.of("U3"))));
        problem.setSRC("B1818A0F");
        problem.setExtension("extension");
        // Only words 2 and 5 are set, so word 3 stays null and is expected to be absent from the
        // event.
        problem.setExtSrc(2, "00000002");
        problem.setExtSrc(5, "00000005");

        Host.ServiceableEvent event = report(problem);

        assertEquals(1, host.serviceableEvents.size());
        // Severity 4 is expected when neither a problem type nor call home is set.
        assertEquals(4, event.getSeverity());
        assertEquals("9100FSP00", event.detail("componentID"));
        assertEquals(problem.getUniqueKey(), event.detail("UUID"));
        // problem() builds type 8233, model E8B and serial 10A1B2C, which is expected to appear as
        // 8233-E8B*10A1B2C.
        assertEquals(MANAGED_MTMS, event.detail("failingMTMS"));
        // Index 1 is the second part, so its part number 00E5678 is expected.
        assertEquals("00E5678", event.detail("POWER_FRUIdentifier.1"));
        // Each location is expected to be followed by a space, so U1 and U2 give "U1 U2 ".
        assertEquals("U1 U2 ", event.detail("POWER_FRULocation.0"));
        assertEquals("", event.detail("POWER_FRUPreviousReplaceDate.0"));
        assertTrue(((String) event.detail("POWER_FRUPreviousReplaceDate.1")).length() > 0);
        assertEquals("00000005", event.detail("POWER_AdditionalWords.5"));
        assertNull(event.detail("POWER_AdditionalWords.3"));
        assertEquals("extension", event.detail("SRC_Extended_Word"));
        // The files are expected to move into a folder named after the problem number, under this
        // test's eed folder.
        Path moved = eed.resolve(problem.getProblemNumber());
        assertEquals(moved.resolve("eed.zip").toString(), event.detail("PrimaryEEDFile_Zipped"));
        assertEquals(moved.resolve("eed_additional.zip").toString(), event.detail("SecondaryEEDFile_Zipped"));
        // The primary file's old path is expected to become a symbolic link to its moved copy. For
        // the secondary, the test only checks that the old path still gives its content.
        assertEquals(moved.resolve("eed.zip"), Files.readSymbolicLink(primary));
        assertEquals("secondary", Files.readString(secondary));
        // The problem's own data set is expected to point at the moved location afterwards.
        assertEquals(moved.resolve("eed.zip").toString(), problem.getProblemDataSet().get(0).getFileLocation());
    }

    @Test
    void severityComponentAndWhenNoEventIsMade() {
        PIProblem critical = problem();
        critical.setProblemType("2");
        critical.setCallHome(true);
        // Problem type "2" with call home is expected to give severity 1, and call home alone
        // gives 3.
        assertEquals(1, report(critical).getSeverity());
        PIProblem callHome = problem();
        callHome.setCallHome(true);
        assertEquals(3, report(callHome).getSeverity());

        // Each refcode is expected to give the component ID paired with it. The refcode is passed
        // as the assertion message, so a failure names it.
        Map<String, String> components = Map.of("11002613", "9100SPC00", "B4001111", "9100FSP00",
                "B7006970", "9100PHY00", "BC8A0500", "9100FED00", "B3031107", "9100HMC00", "A7001234", "9100PFW00");
        components.forEach((refcode, component) -> {
            PIProblem problem = problem();
            problem.setRefcode(refcode);
            assertEquals(component, report(problem).detail("componentID"), refcode);
        });

        PIProblem closed = problem();
        // A problem in state 2 is expected to give no serviceable event.
        closed.setProblemState(2);
        assertNull(report(closed));

        List<LogRecord> ffdc = new ArrayList<LogRecord>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) { ffdc.add(record); }
            public void flush() { }
            public void close() { }
        };
        // The handler collects the records that FfdcLogger writes to the "ffdc" logger. It is
        // removed in finally so that it does not keep collecting records after this test.
        Logger.getLogger("ffdc").addHandler(handler);
        try {
            // A V7 system is expected to give no event and exactly one captured record.
            assertNull(report(on(new PIProblem(), "V7", "M01", "1234567")));
        } finally {
            Logger.getLogger("ffdc").removeHandler(handler);
        }
        assertEquals(1, ffdc.size());
        // The record's exception message is expected to start with the refcode and the text set by
        // on, joined by ": ".
        assertTrue(ffdc.get(0).getThrown().getMessage().startsWith("B1818A0F: Service processor failure"));

        // The unlisted system 9999-XXX*0000000 also gives no event. The handler is already removed
        // by then, so no record is checked for it.
        assertNull(report(on(new PIProblem(), "9999", "XXX", "0000000")));
    }
}
