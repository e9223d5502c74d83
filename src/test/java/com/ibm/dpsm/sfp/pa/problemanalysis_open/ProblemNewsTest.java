/*
 * Checks what the plug-in passes on to a problem's serviceable event after the problem has been
 * reported. A duplicate sends its last-reported time and a change sends the service request info.
 * A close sends the CE comments as text, and a problem without an event reaches no event.
 */
package com.ibm.dpsm.sfp.pa.problemanalysis_open;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.util.CeComment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Host;

class ProblemNewsTest extends HostTest {

    @Test
    void aDuplicateIsSentWithItsDate() {
        PIProblem problem = problem();
        Host.ServiceableEvent event = report(problem);
        pm.duplicate(problem);
        // lastReported is expected as a Date built from the problem's last-reported milliseconds.
        assertEquals(new Date(problem.getLastReportedTimestamp()), event.lastReported);
    }

    @Test
    void aChangeSendsTheServiceRequestInfo() {
        PIProblem problem = problem();
        Host.ServiceableEvent event = report(problem);
        problem.setPMH("12345,000,000");
        problem.setEccProblemReportURI("/problems/12345");
        problem.setServiceRequestStatus(2);
        pm.changed(problem);
        assertEquals("12345,000,000", event.pmh);
        assertEquals("/problems/12345", event.uri);
        assertEquals(2, event.status);
    }

    @Test
    void aCloseSendsTheCeComments() {
        PIProblem problem = problem();
        Host.ServiceableEvent event = report(problem);
        problem.setCeComments(new ArrayList<CeComment>(List.of(new CeComment("CE1", "Part replaced"))));
        pm.close(problem);
        // Each comment is expected as "name: text" followed by a newline.
        assertEquals("CE1: Part replaced\n", event.closeComments);
    }

    @Test
    void closeText() {
        PIProblem noComments = problem();
        Host.ServiceableEvent event = report(noComments);
        pm.close(noComments);
        // Without CE comments, the close text is expected to be the fixed line "Please close this
        // problem".
        assertEquals("Please close this problem\n", event.closeComments);

        PIProblem emptyParts = problem();
        event = report(emptyParts);
        // An empty name and empty text give the fixed line, an empty name with text gives the bare
        // text, and name CE2 with empty text gives "CE2: " plus the fixed line.
        emptyParts.setCeComments(new ArrayList<CeComment>(List.of(new CeComment("", ""),
                new CeComment("", "Fan replaced"), new CeComment("CE2", ""))));
        pm.close(emptyParts);
        assertEquals("Please close this problem\nFan replaced\nCE2: Please close this problem\n", event.closeComments);

        PIProblem noEvent = problem();
        noEvent.setProblemState(2);
        assertNull(report(noEvent));
        PIProblem other = problem();
        event = report(other);
        // noEvent never became an event, so closing it must leave the other problem's event
        // without close text.
        pm.close(noEvent);
        assertNull(event.closeComments);
    }
}
