/*
 * Checks how server events queued on the event router change problems and their serviceable
 * events. Event 200 is expected to store a PMH, a URI and status 1, event 600 a service request
 * status, and event 601 to close the problem. A non-numeric status and other event IDs are
 * expected to leave the problem as it was.
 */
package com.ibm.dpsm.sfp.pa.problemanalysis_open;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.usmi.kernel.events.USMSEvent;
import com.ibm.usmi.kernel.events.USMSEventDetail;
import com.ibm.usmi.kernel.events.USMSEventRouterService;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.Host;

class ServerEventsTest extends HostTest {

    /** Sends a server event with the details given as ID, data, ID, data... */
    static void send(String... details) {
        // Details must come in complete pairs, because an odd count makes details[i + 1] run past
        // the end of the array.
        List<USMSEventDetail> eventDetails = new ArrayList<USMSEventDetail>();
        for (int i = 0; i < details.length; i += 2) {
            eventDetails.add(new USMSEventDetail(details[i], details[i + 1]));
        }
        // Only the detail list is filled in; the other event fields are null, zero or empty.
        USMSEventRouterService.getInstance().queueEvent(new USMSEvent(null, (short) 0, 0, 0, 0L, 0L, "", null, eventDetails));
    }

    @Test
    void aPmhAssignedIsStoredAndSentBack() {
        PIProblem problem = problem();
        Host.ServiceableEvent event = report(problem);
        // The event is tied to the problem by the serviceable event's problem record ID.
        send("SSM_EVENT_ID", "200", "SSM_SERV_PROBLEM_ID", event.getProblemRecordId(),
                "SSM_SERV_REQ_NUMBER", "12345,000,000", "SSM_SERV_REQ_THISURI", "/problems/12345");
        // Status 1 is expected even though event 200 carries no status detail.
        assertEquals(1, problem.getServiceRequestStatus());
        assertEquals("12345,000,000", problem.getPMH());
        assertEquals("/problems/12345", problem.getEccProblemReportURI());
        assertEquals("12345,000,000", event.pmh);
        assertEquals("/problems/12345", event.uri);
        assertEquals(1, event.status);
    }

    @Test
    void aStatusChangeIsStored() {
        PIProblem problem = problem();
        Host.ServiceableEvent event = report(problem);
        send("SSM_EVENT_ID", "600", "SSM_SERV_PROBLEM_ID", event.getProblemRecordId(), "SSM_SERV_REQ_STATUS", "3");
        assertEquals(3, problem.getServiceRequestStatus());
    }

    @Test
    void aServerCloseClosesTheProblem() {
        PIProblem problem = problem();
        Host.ServiceableEvent event = report(problem);
        // Event 601 finds the problem by its unique key rather than by a record ID.
        send("SSM_EVENT_ID", "601", "UUID", problem.getUniqueKey());
        assertEquals(2, problem.getProblemState());
        // The close from the server is expected to send the same fixed text as a close with no CE
        // comments.
        assertEquals("Please close this problem\n", event.closeComments);
    }

    @Test
    void badStatusClosedProblemsAndOtherEvents() {
        PIProblem problem = problem();
        Host.ServiceableEvent event = report(problem);
        send("SSM_EVENT_ID", "600", "SSM_SERV_PROBLEM_ID", event.getProblemRecordId(), "SSM_SERV_REQ_STATUS", "open");
        // The status "open" cannot be read as a number and is expected to be stored as 0.
        assertEquals(0, problem.getServiceRequestStatus());

        PIProblem other = problem();
        Host.ServiceableEvent otherEvent = report(other);
        // Event 700 and the non-numeric ID "six hundred" are expected to be ignored, so the status
        // stays null.
        send("SSM_EVENT_ID", "700", "SSM_SERV_PROBLEM_ID", otherEvent.getProblemRecordId(), "SSM_SERV_REQ_STATUS", "3");
        send("SSM_EVENT_ID", "six hundred", "SSM_SERV_PROBLEM_ID", otherEvent.getProblemRecordId(), "SSM_SERV_REQ_STATUS", "3");
        assertNull(other.getServiceRequestStatus());

        other.setProblemState(2);
        // The problem is already in state 2 and the event ID is 603, so no close text is expected.
        send("SSM_EVENT_ID", "603", "UUID", other.getUniqueKey());
        assertNull(otherEvent.closeComments);
    }
}
