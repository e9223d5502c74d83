package standin;

import com.ibm.dpsm.sfp.coreplugin.SFPCorePluginService;
import com.ibm.dpsm.sfp.pa.problemanalysis_open.Activator;
import com.ibm.dpsm.sfp.pa.problemanalysis_open.DPSMManagedSysInfo;
import com.ibm.dpsm.sfp.pa.problemanalysis_open.DPSMProblemRecommendations;
import com.ibm.esa.director.common.IServiceableEvent;
import com.ibm.esa.director.services.events.IDistributedProblemDomain;
import com.ibm.esa.director.services.events.IServiceableProblemService;
import com.ibm.esa.director.services.info.IInfoService;
import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventDetail;
import com.ibm.usmi.services.events.IEventListener;
import com.ibm.usmi.services.events.IEventType;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Stand-in for the systems-management server that loads the plug-in. It launches the OSGi
 * framework in-process, serves the server's services in the framework's registry, starts the
 * plug-in and creates the plug-in's two providers. Each event queued on the event core router
 * becomes a serviceable problem here, and what the plug-in sends for it is recorded on it.
 */
public class Host implements SFPCorePluginService, IServiceableProblemService,
        IDistributedProblemDomain, IInfoService, IEventListener {

    /** A serviceable problem: a queued event with a record id, and what the plug-in sent for it. */
    public static class ServiceableEvent implements IEvent, IServiceableEvent {
        private final IEvent event;
        private final String problemRecordId;
        public String closeComments;
        public String uri;
        public String pmh;
        public Integer status;
        public Date lastReported;

        ServiceableEvent(IEvent event, String problemRecordId) {
            this.event = event;
            this.problemRecordId = problemRecordId;
        }

        public List<IEventDetail> getDetails() { return event.getDetails(); }
        public short getSeverity() { return event.getSeverity(); }
        public String getProblemRecordId() { return problemRecordId; }

        /** @return the data of the detail with this ID, or null */
        public Object detail(String id) {
            for (IEventDetail detail : getDetails()) {
                if (detail.getID().equals(id)) {
                    return detail.getData();
                }
            }
            return null;
        }
    }

    public final List<ServiceableEvent> serviceableEvents = new CopyOnWriteArrayList<ServiceableEvent>();
    /** The calls to IDistributedProblemDomain, one line a call. */
    public final List<String> domainCalls = new CopyOnWriteArrayList<String>();
    private final AtomicInteger lastProblemRecordId = new AtomicInteger();
    private Framework framework;
    private Activator plugin;
    public ServiceRegistration<?> corePluginService;
    public DPSMProblemRecommendations problemRecommendations;
    public DPSMManagedSysInfo managedSysInfo;

    /** Starts the plug-in, and stops it when standard input ends. */
    public static void main(String[] args) throws Exception {
        Host host = boot();
        while (System.in.read() != -1) {
            // the plug-in runs until standard input ends
        }
        host.stop();
    }

    public static Host boot() throws Exception {
        Host host = new Host();
        Map<String, String> config = new HashMap<String, String>();
        config.put(Constants.FRAMEWORK_STORAGE, "target/osgi");
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        host.framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
        host.framework.start();
        BundleContext context = host.framework.getBundleContext();
        context.registerService(new String[] { IServiceableProblemService.class.getName(),
                IDistributedProblemDomain.class.getName(), IInfoService.class.getName() }, host, null);
        host.corePluginService = context.registerService(SFPCorePluginService.class.getName(), host, null);
        com.ibm.dpsm.event.core.Activator.getEventRouterService().addListener(host);
        host.plugin = new Activator();
        host.plugin.start(context);
        host.problemRecommendations = new DPSMProblemRecommendations();
        host.managedSysInfo = new DPSMManagedSysInfo();
        return host;
    }

    public void stop() throws Exception {
        plugin.stop(framework.getBundleContext());
        com.ibm.dpsm.event.core.Activator.getEventRouterService().removeListener(this);
        framework.stop();
        framework.waitForStop(0);
    }

    public void receiveEvent(IEvent event) {
        serviceableEvents.add(new ServiceableEvent(event, String.valueOf(lastProblemRecordId.incrementAndGet())));
    }

    public void receivePublishEventType(IEventType eventType) {
    }

    public void receiveUnpublishEventType(IEventType eventType) {
    }

    public List<IEvent> retrieveIEventList(String machineType, String machineModel, String serial) {
        String mtms = machineType + "-" + machineModel + "*" + serial;
        List<IEvent> events = new ArrayList<IEvent>();
        for (ServiceableEvent event : serviceableEvents) {
            if (mtms.equals(event.detail("failingMTMS")) || mtms.equals(event.detail("reportingMTMS"))) {
                events.add(event);
            }
        }
        return events;
    }

    public ServiceableEvent retrieveIEvent(String problemRecordId) {
        for (ServiceableEvent event : serviceableEvents) {
            if (event.getProblemRecordId().equals(problemRecordId)) {
                return event;
            }
        }
        return null;
    }

    public void close(String problemRecordId, String comments) {
        retrieveIEvent(problemRecordId).closeComments = comments;
    }

    public void updateServiceRequestInfo(String problemRecordId, String uri, String pmh, Integer status) {
        ServiceableEvent event = retrieveIEvent(problemRecordId);
        event.uri = uri;
        event.pmh = pmh;
        event.status = status;
    }

    public void updateDuplicateServiceableEvent(String problemRecordId, Date lastReported) {
        retrieveIEvent(problemRecordId).lastReported = lastReported;
    }

    public void partnerManagingStatusUpdate(String guid, Boolean primary) {
        domainCalls.add("statusUpdate " + guid + " " + primary);
    }

    /** @return the recorded call */
    public String partnerManagingSystemDiscovered(String guid, String partnerEntityID, Boolean primary) {
        String call = "discovered " + guid + " " + partnerEntityID + " " + primary;
        domainCalls.add(call);
        return call;
    }

    /** @return the folder named by the system property "standin.eed", target/eed by default */
    public File getExtendedErrorDataDirectory() {
        File directory = new File(System.getProperty("standin.eed", "target/eed"));
        directory.mkdirs();
        return directory;
    }
}
