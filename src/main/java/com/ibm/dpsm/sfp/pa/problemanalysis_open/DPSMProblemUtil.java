/*
 * Static helpers that link Problem Analysis problems to serviceable IEvents and prepare their
 * data. The link is the event's "UUID" detail, whose data string must equal the problem's unique
 * key. mapProblem goes from a serviceable problem number to the CommonProblem, and lookupIEvent
 * goes the other way by scanning the events of the reporting or failing system. Other helpers
 * notify ProblemManager of changes, attach a CCFW user context to the current thread, move a
 * problem's EED files, and derive display names and MTMS strings with fallbacks. Lookups return
 * null when nothing matches.
 */
package com.ibm.dpsm.sfp.pa.problemanalysis_open;

import com.ibm.esa.director.services.events.IServiceableProblemService;
import com.ibm.hwmca.base.updates.FileLinkChanger;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.FileUtilities;
import com.ibm.sfp.p.pa.persist.PersistenceNotInitializedException;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.pa.system.RemoteConsoleSystem;
import com.ibm.sfp.p.pa.util.ProblemDataDescriptor;
import com.ibm.sfp.p.service.utils.SFPCommonLogger;
import com.ibm.usmi.kernel.events.USMSEventDetail;
import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventDetail;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.ServiceReference;

public class DPSMProblemUtil {

    private static Logger logger = SFPCommonLogger.getLogger("ProblemAnalysis");

   /**
     * Find the IEventDetail UUID
     * @return IEventDetail or NULL
     */
    static IEventDetail lookupUUIDDetail(IEvent iEvent) {
    	return findIEventDetail(iEvent, "UUID");
    }
    
    /**
     * Find the IEventDetail with the given detailname
     * @return IEventDetail or NULL
     */
    static IEventDetail findIEventDetail(IEvent iEvent, String detailname) {
    	// Returns the first detail whose ID equals detailname. The found flag is needed because
    	// after a full scan eventDetail still holds the last element, which must not be returned.
    	IEventDetail eventDetail = null;
    	List<IEventDetail> eventDetails = new ArrayList<IEventDetail>();
    	boolean found = false;
		eventDetails = iEvent.getDetails();
		Iterator<IEventDetail> itEventDetail = eventDetails.iterator();
		while (itEventDetail.hasNext()) {
			eventDetail = itEventDetail.next();
			if(eventDetail.getID().equals(detailname)) {
				found = true;
				break;
			}
		}
		if(found == false) {
			return null;
		}
		
		return eventDetail;
    }

    /**
     * Looks up the UUID details for theProblem
     */
    private static IEventDetail lookupIEventDetails(CommonProblem theProblem, IEvent iEvent) {
        IEventDetail eventDetail = null;

        eventDetail = lookupUUIDDetail(iEvent);

		if(eventDetail != null) {
    		logger.log(Level.INFO, "Problem uniquekey:" + theProblem.getUniqueKey() + ", UUID: " + eventDetail.getData().toString());
		} else {
    		logger.log(Level.INFO, "No UUIDDetail for this IEvent");
		}
		
		// compareTo == 0 means the UUID text equals the unique key exactly; a UUID detail that
		// belongs to another problem yields null.
		if(eventDetail != null && eventDetail.getData().toString().compareTo(theProblem.getUniqueKey()) == 0) {
			return eventDetail;
		}

		return null;
    }
    
    /**
     * Find the IEvent corresponding the PA problem
     * @return IEvent or NULL
     */
    static IEvent lookupIEvent(IServiceableProblemService problemService, CommonProblem theProblem) {
		List<IEvent> iEvents = new ArrayList<IEvent>();
    	IEvent iEvent = null;
    	boolean found = false;

    	logger.log(Level.INFO, "Looking up IEvent for problem " + theProblem.getProblemNumber());

    	PASystem theSystem = null;
    	// Events are listed by the MTMS of the reporting remote machine when there is one,
    	// otherwise by that of the failing system, and the first event whose UUID matches is
    	// returned.
    	if(theProblem.getReportingRemoteMachineSystem() != null) {
    		theSystem = theProblem.getReportingRemoteMachineSystem();
    	} else {
    		theSystem = theProblem.getFailingSystem();
    	}
		iEvents = problemService.retrieveIEventList(theSystem.getMachineType(), theSystem.getMachineModel(), theSystem.getMachineSerial());

		Iterator<IEvent> itiEvent = iEvents.iterator();
		while (itiEvent.hasNext()) {
			iEvent = itiEvent.next();
			IEventDetail eventDetail = lookupIEventDetails(theProblem, iEvent);
			if( eventDetail != null ) {
	    		logger.log(Level.INFO, "Found the IEvent for problem " + theProblem.getProblemNumber());
				found = true;
				break;
			}
		}
		
		if(found == false) {
			return null;
		}
		
		return iEvent;
	}
    
    /**
     * Get the CommonProblem for the given problem number
     * @return CommonProblem or NULL
     */
    public static CommonProblem mapProblem(String serviceableProblemNumber) {
    	logger.log(Level.INFO, "<> DPSMProblemUtil.mapProblem: " + serviceableProblemNumber);
    	CommonProblem theProblem = null;
    	String uniquekey = null;
    	// Each step can end the chain: no service reference, no event for the number, or no UUID
    	// detail leaves theProblem null; the service obtained here is released before returning.
    	ServiceReference ref = Activator.getContext().getServiceReference(IServiceableProblemService.class.getName());
    	if(ref == null) {
    		logger.log(Level.INFO, "Could not find IServiceableProblemService so did not display problem details");
    	} else {
	    	IServiceableProblemService problemService = (IServiceableProblemService) Activator.getContext().getService(ref);
	    	IEvent iEvent = problemService.retrieveIEvent(serviceableProblemNumber);
        	IEventDetail eventDetail = (iEvent == null) ? null : lookupUUIDDetail(iEvent);
        	if(eventDetail != null) {
        		try {
		    		uniquekey = eventDetail.getData().toString();
		    		ProblemManager pm = ProblemManager.getProblemManager();
		    		theProblem = (CommonProblem)pm.getProblem(uniquekey);
		    		logger.log(Level.INFO, "DPSMProblemUtil.mapProblem: " + theProblem.getProblemNumber());
				} catch (PersistenceNotInitializedException e) {
					logger.log(Level.SEVERE, "Could not find problem due to persistence exception", e);
				} catch (Exception e) {
					logger.log(Level.SEVERE, "Could not find problem due to exception", e);
				}
        	}
        	Activator.getContext().ungetService(ref);
    	}
		// Null when the service is missing, no event has the number, the event has no UUID detail,
		// or the problem lookup fails.
		return theProblem;
    }
    
    /**
     * Set the CCFW context for later use by PA functions
     */
    static void setCCFWContext() {
    	// A thread that already has a user context keeps it; only when it has none is a "ccfw"
    	// context for the manager host created and attached, and an unresolvable host is logged.
    	if(UserContext.getCurrentUserContext() != null) {
    		return;
    	}
    	
    	try {
			UserContext userContext = new UserContext("ccfw", CommonSystem.getCommonSystem().getManagerHost(), 3, null, Locale.getDefault());
			userContext.attachToThread();
		} catch (UnknownHostException e) {
			logger.log(Level.SEVERE, "Could not set ccfw context due to exception ", e);
		}
    }
    
    /**
     * Call PA to note a change in the problem like a new comment or the associated Director problem number
     */
    static void changeProblem(CommonProblem theProblem) {
		// Errors from ProblemManager are logged and not passed on, so the caller cannot tell
		// whether the change was recorded.
		try {		
			ProblemManager pm = ProblemManager.getProblemManager();
			pm.changed(theProblem);
		} catch (PersistenceNotInitializedException e) {
			logger.log(Level.SEVERE, "Could not update problem due to persistence exception", e);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Could not update problem due to exception", e);
		}
    }
   
    /**
     * Moves the problem's EED files into a per-problem directory under the SSM EED directory
     * and adds an event detail for each newly moved file.
     */
    static void moveEEDFiles(CommonProblem theProblem, String SSMEEDPath, ArrayList<USMSEventDetail> eventDetails) {
		USMSEventDetail eventDetail = null;

		// Files go to a directory named after the problem number; for example SSMEEDPath "/eed"
		// and problem 42 give "/eed/42". The mkdir result is not checked, so an existing directory
		// is reused.
		Integer problemNumber = new Integer(theProblem.getProblemNumber());
		String newPath = SSMEEDPath + "/" + problemNumber.toString();
		List<ProblemDataDescriptor> EEDList = theProblem.getProblemDataSet();
		if (EEDList != null) {
			File newDirectory = new File(newPath);
			newDirectory.mkdir();
			Iterator<ProblemDataDescriptor> it = EEDList.iterator();
			while (it.hasNext()) {
				ProblemDataDescriptor pdd = it.next();
				File file = new File(pdd.getFileLocation());
				String fileName = pdd.getFileLocation();
				// The substring keeps the leading slash of the last path segment, so
				// "/a/b/eed.additional" yields "/eed.additional".
				fileName = fileName.substring(fileName.lastIndexOf("/"));
				File renamedFile = new File(newPath + "/" + fileName);
				// A file already present at the target is not moved, linked or reported again, but
				// its descriptor is still pointed at the target, so repeating the call adds no
				// duplicate event details.
				try {
					// Check if file already copied
					if (!renamedFile.exists()) {
						// Get EED file
						FileUtilities.move(file, renamedFile, -1L, 0);
						// Link the original location to the moved file
						FileLinkChanger.createLink(file.getAbsolutePath(),
								renamedFile.getAbsolutePath(), 911, 711);
						// Add File location as EventDetail for SSM stream file later
						if (fileName.contains("additional")) {
							// Names containing "additional" are reported under the secondary EED
							// key, and all others under the primary key.
							eventDetail = new USMSEventDetail(
									DPSMCommonProblemListener.SECONDARY_EED_KEY, renamedFile.getAbsolutePath());
							eventDetails.add(eventDetail);
						} else {
							eventDetail = new USMSEventDetail(
									DPSMCommonProblemListener.PRIMARY_EED_KEY, renamedFile.getAbsolutePath());
							eventDetails.add(eventDetail);
						}
					}				
					// The descriptor is updated only when the move, link and detail steps succeed
					// or the target already existed; an exception skips this file and the loop
					// continues with the next one.
					pdd.setLocation(renamedFile.getAbsolutePath());
				} catch (Exception e) {
					logger.log(Level.SEVERE, "Exception moving or linking file " +
							file.getAbsolutePath(), e);
				}
			}
		}
    }
    
    
    /**
     * get MTMS of analyzing system
     */
	static String getAnalyzingMTMS(CommonProblem problem) {
		// Never returns null: a missing analyzing system, or an MTMS shorter than three characters
		// such as "AB", yields "".
		String mtms = "";
		PASystem system = problem.getPrimaryAnalyzingConsoleSystem();
		if (system != null) {
			mtms = system.getMTMS();
			if (mtms == null || mtms.length() < 3) {
				mtms = "";
			}
		}

		return mtms;
	}

	/**
	 * get system name
	 */
	static String getSystemName(PASystem system) {
		// Prefers the managed-object name and, for a RemoteConsoleSystem without one, the RE
		// system name; null becomes "", so callers can call length() without a null check.
		String name = null;
		if (system != null) {
			name = system.getMOSystemName();
			if (name == null || name.length() == 0) {
				if (system instanceof RemoteConsoleSystem) {
					name = ((RemoteConsoleSystem) system).getRESystemName();
				}
			}
		}

		return (name != null) ? name : "";
	}

	/**
	 * get name of system that problem is reported against
	 */
	static String getReportingName(CommonProblem problem) {
		// Fallback order is reporting system name, then analyzing system name, then analyzing
		// MTMS; the result can still be "".
		String name = getSystemName(problem.getReportingRemoteMachineSystem());
		if (name.length() == 0) {
			name = getSystemName(problem.getPrimaryAnalyzingConsoleSystem());
			if( name == null || name.length() == 0 ) {
				name = getAnalyzingMTMS(problem);
			}
		}

		return name;
	}

	/**
	 * get mtms of system that problem is reported against
	 */
	static String getReportingMTMS(CommonProblem problem) {
		String mtms = null;

		PASystem system = problem.getReportingRemoteMachineSystem();
		if (system != null) {
			mtms = system.getMTMS();
		}

		// Only a null reporting MTMS falls back to the analyzing one; a short non-null value is
		// blanked below instead, so "AB" becomes "" even when the analyzing MTMS is valid.
		if (mtms == null) {
			mtms = getAnalyzingMTMS(problem);
		}

		if (mtms == null || mtms.length() < 3) {
			mtms = "";
		}

		return mtms;
	}
    
}
