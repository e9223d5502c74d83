/*
 * Base class for the plug-in tests. Before each test it sets the standin.eed property to a fresh
 * temporary folder, boots the host and fetches the problem manager, and after each test it stops
 * the host. Subclasses build problems with on or problem and hand them to report. report finds a
 * new serviceable event by comparing the size of the host's event list before and after reporting.
 */
package com.ibm.dpsm.sfp.pa.problemanalysis_open;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.system.PASystem;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/**
 * Boots the host, with the plug-in, for each test, over the sample settings in stubs/.
 */
abstract class HostTest {
    /** server-1 of stubs/systems.txt */
    static final String MANAGED_MTMS = "8233-E8B*10A1B2C";

    @TempDir
    Path eed;
    Host host;
    ProblemManager pm;

    @BeforeEach
    void boot() throws Exception {
        // Set ahead of Host.boot so that the host started next gets this test's own folder.
        System.setProperty("standin.eed", eed.toString());
        host = Host.boot();
        pm = ProblemManager.getProblemManager();
    }

    @AfterEach
    void stop() throws Exception {
        host.stop();
    }

    static <P extends CommonProblem> P on(P problem, String type, String model, String serial) {
        // The fourth argument joins type and model, so "8233" and "E8B" give "8233E8B".
        problem.setFailingSystem(new PASystem(type, model, serial, type + model));
        problem.setRefcode("B1818A0F");
        problem.setServiceableEventText(new LocalizableText("Service processor failure"));
        return problem;
    }

    static PIProblem problem() {
        return on(new PIProblem(), "8233", "E8B", "10A1B2C");
    }

    /** Reports the problem, and gives the serviceable event that it became, or null. */
    Host.ServiceableEvent report(CommonProblem problem) {
        int before = host.serviceableEvents.size();
        pm.report(problem);
        // Returns the first event added since before was read, or null when the report added none.
        return host.serviceableEvents.size() == before ? null : host.serviceableEvents.get(before);
    }
}
