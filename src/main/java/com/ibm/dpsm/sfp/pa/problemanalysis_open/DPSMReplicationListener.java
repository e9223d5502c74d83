package com.ibm.dpsm.sfp.pa.problemanalysis_open;

import com.ibm.dpsm.sfp.coreplugin.DPSMSFPUtilities;
import com.ibm.esa.director.services.events.IDistributedProblemDomain;
import com.ibm.sfp.p.pa.system.PIFspMonitor;
import com.ibm.sfp.p.pa.system.ReplicationListener;
import com.ibm.sfp.p.service.utils.SFPCommonLogger;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.ServiceReference;

/**
 * 
 * Registers with PIFspMonitor to be told about changes in the primary/secondary
 * relationship, and passes those status changes on via IDistributedProblemDomain.
 *
 */
public class DPSMReplicationListener implements ReplicationListener {
	
	/**
	 * The machine type / model / serial numbers already reported as discovered.
	 * Systems in this set get status updates instead of discovery calls.
	 */
	private Set managedSystemMTMSs = null;
	
	private Logger logger = null;
	
	public DPSMReplicationListener() {
		logger = SFPCommonLogger.getLogger("ProblemAnalysis");
		
		// Holds mtms strings. Every read and write locks on the set itself.
		managedSystemMTMSs = new HashSet();
		
		// This registers in the constructor, so callbacks can arrive as soon as construction ends
		// and keep coming until close() is called.
		PIFspMonitor.addReplicationListener(this);
	}

	/**
	 * Unregisters this object as a ReplicationListener.
	 */
	public void close() {
		PIFspMonitor.removeReplicationListener(this);
	}

	/* (non-Javadoc)
	 * @see com.ibm.sfp.p.pa.system.ReplicationListener#replicationChanged(boolean, java.lang.String, java.lang.String)
	 * Synchronized, so that two changes for a new system give one discovery call and one status update.
	 */
	public synchronized String replicationChanged(boolean primary, String partnerEntityID, String mtms) {
		// Boxed because both domain calls take the primary flag as a Boolean.
		Boolean localSystemPrimary = new Boolean(primary);
		boolean statusUpdate = false;
		String retValue = null;
		// First, lookup the GUID for the mtms
		String managedEndpointGUID = DPSMSFPUtilities.getGUID(mtms, Locale.getDefault());
		if (managedEndpointGUID == null)
		{
			logger.log(Level.WARNING, 
					"Could not obtain the GUID to find IDistributedProblemDomain so could not send primary/secondary status for mtms " + mtms);
			return retValue;

		}

		// Obtain the IDistributedProblemDomain via the OSGi service registry
		ServiceReference ref = Activator.getContext().getServiceReference(IDistributedProblemDomain.class.getName());
		if (ref == null)
		{
			logger.log(Level.WARNING, "Could not find IDistributedProblemDomain so could not send primary/secondary status for mtms " + mtms);
			return retValue;
		}
		
		IDistributedProblemDomain notifySSM = (IDistributedProblemDomain) Activator.getContext().getService(ref);
	
		// see whether we need to call partnerManagingSystemDiscovered or partnerManagingStatusUpdate
		// by checking the set containing all the mtms we have notified for
		synchronized (managedSystemMTMSs) {
			statusUpdate = managedSystemMTMSs.contains(mtms);
		}
		
		if (statusUpdate) {
			// this partner already discovered, so just send status change via partnerManagingStatusUpdate
			logger.log(Level.INFO, "Calling partnerManagingStatusUpdate with GUID = " + managedEndpointGUID +
					" primary = " + localSystemPrimary.toString());
			notifySSM.partnerManagingStatusUpdate(managedEndpointGUID, localSystemPrimary);
		}
		else {
			// this partner not yet discovered, so call partnerManagingSystemDiscovered
			logger.log(Level.INFO, "Calling partnerManagingSystemDiscovered with GUID = " + managedEndpointGUID +
					" primary = " + localSystemPrimary.toString());
			
			// The mtms is recorded only when partnerEntityID is non-null, so a change reported
			// with a null partner ID triggers a discovery call again next time. It is recorded
			// before the discovery call, so later changes use the status update even if this call
			// returns null.
			synchronized(managedSystemMTMSs) {
				// first, save the mtms so future status changes will be routed via partnerManagingStatusUpdate
				if (partnerEntityID != null) {
					logger.log(Level.INFO, "partnerEntityID was non-null; saving the mtms in the map");
					managedSystemMTMSs.add(mtms);
				}

				retValue = notifySSM.partnerManagingSystemDiscovered(managedEndpointGUID, partnerEntityID, localSystemPrimary);
			} // end synchronized
			
			if (retValue != null) {
				logger.log(Level.INFO, "Called partnerManagingSystemDiscovered and it returned = " + retValue);
			}

		} // end else - call partnerManagingSystemDiscovered
		Activator.getContext().ungetService(ref);

		
		// Null when no GUID or service was found, and always null on the status update path.
		return retValue;
	}


}
