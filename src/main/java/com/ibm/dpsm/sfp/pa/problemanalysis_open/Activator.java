package com.ibm.dpsm.sfp.pa.problemanalysis_open;

import com.ibm.dpsm.sfp.coreplugin.SFPCorePluginService;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends Plugin implements ServiceTrackerCustomizer {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.ibm.dpsm.sfp.problemanalysis.open";
    // The shared instance
	private static Activator plugin;
    // The shared bundlecontext
    private static BundleContext bcontext;
    /**
     * Static, but set only by initialize and cleared only by cleanup, both synchronized, so each
     * start/stop cycle creates the listeners at most once.
     */
    private static boolean initialized = false;
    // The service tracker for SFPCorePluginService
    private ServiceTracker sfpCorePluginServiceTracker;
    private DPSMCommonProblemListener problemListener = null;
    private DPSMReplicationListener replicationListener = null;
	/**
	 * The constructor
	 */
	public Activator() {
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
        // The context must be stored before the tracker opens, because open() can call
        // addingService at once and that method reads bcontext.
        setContext(context);
		plugin = this;
		
        // Passing this as the customizer routes every SFPCorePluginService arrival and departure
        // to addingService and removedService below.
        sfpCorePluginServiceTracker = new ServiceTracker(context, SFPCorePluginService.class.getName(), this);
        sfpCorePluginServiceTracker.open();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		plugin = null;
        // Closing the tracker releases the core service through removedService. cleanup() still
        // closes the listeners if the tracker never reported a removal; the initialized flag
        // turns any later cleanup call into a no-op.
        sfpCorePluginServiceTracker.close();
        cleanup();
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}
    
    /**
     * Sets the bundle context
     */
    public static void setContext(BundleContext context) {
        bcontext = context;
    }
    
    /**
     * Gets the bundle context
     */
    public static BundleContext getContext() {
        return bcontext;
    }

    /* (non-Javadoc)
     * @see org.osgi.util.tracker.ServiceTrackerCustomizer#addingService(org.osgi.framework.ServiceReference)
     */
    public Object addingService(ServiceReference serviceReference) {
        Object serviceInst = null;
        try {
            // A failure here is printed and swallowed, so serviceInst stays null, no listeners are
            // created and the tracker does not track this service.
            serviceInst = bcontext.getService(serviceReference);
        }
        catch (Throwable th) {
            th.printStackTrace();
        }

        if (serviceInst instanceof SFPCorePluginService)
        	initialize();
        
        return serviceInst;
    }


	/* (non-Javadoc)
     * @see org.osgi.util.tracker.ServiceTrackerCustomizer#modifiedService(org.osgi.framework.ServiceReference, java.lang.Object)
     */
    public void modifiedService(ServiceReference serviceReference, Object service) {
        // nothing
    }

    /* (non-Javadoc)
     * @see org.osgi.util.tracker.ServiceTrackerCustomizer#removedService(org.osgi.framework.ServiceReference, java.lang.Object)
     */
    public void removedService(ServiceReference serviceReference, Object service) {
        try {
            bcontext.ungetService(serviceReference);
        }
        catch (Throwable th) {
            th.printStackTrace();
        }
        
        // Only an SFPCorePluginService tears the listeners down.
        if (service instanceof SFPCorePluginService)
        	cleanup();
    }

    /**
     * The flag makes repeated addingService calls, for example for several registered services,
     * create the listeners only once.
     */
    private synchronized void initialize() {
        if(initialized == false) {
            problemListener = new DPSMCommonProblemListener();
            replicationListener = new DPSMReplicationListener();
            initialized = true;
        }
    }

    /**
     * Closed listeners are dropped, so a later initialize builds fresh ones.
     */
    private synchronized void cleanup() {
        if(initialized == true) {
            if(problemListener != null) {
                problemListener.close();
                problemListener = null;
            }
            if(replicationListener != null) {
                replicationListener.close();
                replicationListener = null;
            }
            initialized = false;
        }
    }

}
