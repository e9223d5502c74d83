/*
 * Checks that the plug-in's listening follows both the core plug-in service and the plug-in's own
 * life. While the service is registered, an announcement gives one result and a reported problem
 * becomes an event. After the service is unregistered, neither happens. Registering the host again
 * restores both, and stopping the plug-in's activator removes them again.
 */
package com.ibm.dpsm.sfp.pa.problemanalysis_open;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.dpsm.sfp.coreplugin.SFPCorePluginService;
import com.ibm.sfp.p.pa.system.PIFspMonitor;

import org.junit.jupiter.api.Test;

class LifeCycleTest extends HostTest {

    @Test
    void listenersFollowTheCorePluginServiceAndThePlugin() throws Exception {
        assertEquals(1, PIFspMonitor.announce(true, "partner", MANAGED_MTMS).size());
        assertNotNull(report(problem()));

        host.corePluginService.unregister();
        assertEquals(0, PIFspMonitor.announce(true, "partner", MANAGED_MTMS).size());
        assertNull(report(problem()));

        // The host object itself is registered as the service, under the interface's name.
        Activator.getContext().registerService(SFPCorePluginService.class.getName(), host, null);
        assertEquals(1, PIFspMonitor.announce(true, "partner", MANAGED_MTMS).size());
        assertNotNull(report(problem()));

        Activator.getDefault().stop(Activator.getContext());
        assertEquals(0, PIFspMonitor.announce(true, "partner", MANAGED_MTMS).size());
        assertNull(report(problem()));
    }
}
