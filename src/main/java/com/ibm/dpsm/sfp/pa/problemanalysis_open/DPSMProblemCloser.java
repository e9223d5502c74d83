/*
 * Closes a Problem Analysis problem in one of two ways. closeDirectorProblem gets the
 * serviceable-problem OSGi service through the Activator's bundle context and matches the problem
 * to an IEvent by UUID through DPSMProblemUtil.lookupIEvent. It then closes that record with a
 * note built from the problem's CE comments. closeLegacyProblem loads the problem by UUID from
 * ProblemManager and closes it there. Both methods log failures instead of passing them to the
 * caller.
 */
package com.ibm.dpsm.sfp.pa.problemanalysis_open;

import com.ibm.esa.director.common.IServiceableEvent;
import com.ibm.esa.director.services.events.IServiceableProblemService;
import com.ibm.sfp.p.pa.persist.PersistenceNotInitializedException;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.pa.util.CeComment;
import com.ibm.sfp.p.service.utils.SFPCommonLogger;
import com.ibm.usmi.services.events.IEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.ServiceReference;

public class DPSMProblemCloser {
   private static Logger logger = SFPCommonLogger.getLogger("ProblemAnalysis");

   /**
    * Closes the director problem
    */
    static void closeDirectorProblem(CommonProblem theProblem) {
    	logger.log(Level.INFO, "Inside closeDirectorProblem for problem " + theProblem.getProblemNumber());
    	// The service is fetched on each call and released at the end of the else branch, so
    	// getService and ungetService stay paired whether or not an event matches.
    	ServiceReference ref = Activator.getContext().getServiceReference(IServiceableProblemService.class.getName());
    	if(ref == null) {
    		logger.log(Level.WARNING, "Could not find IServiceableProblemService so could not close IEvent corresponding to problem number " );
    	} else {
    		IServiceableProblemService problemService = (IServiceableProblemService) Activator.getContext().getService(ref);
    		IEvent iEvent = null;
    		if( ( iEvent = DPSMProblemUtil.lookupIEvent(problemService, theProblem) ) != null ) {
	    		logger.log(Level.INFO, "Found the IEvent for problem");
	    		
    			String ceComments = "";
    			IServiceableEvent ssmEvent = (IServiceableEvent)iEvent;
    			// A null comment list yields the single default line; an empty list leaves the
    			// note as an empty string, because the loop below adds nothing.
    			ArrayList comments = theProblem.getCeComments();
    			Iterator comments_itr = null;
    			CeComment comment;
    			if (comments != null) {
    				    // Append CeComments
    				    comments_itr = comments.iterator();
    			} else {
    				    ceComments += "Please close this problem\n";
    			}
    			while(comments_itr != null && comments_itr.hasNext()) {
    				comment = (CeComment) comments_itr.next();
    				// Each comment becomes one line, with a default text in place of an empty
    				// comment and the CE name as a prefix when there is one; for example name
    				// "CE1" with comment "parts replaced" gives "CE1: parts replaced\n", and an
    				// empty name with an empty comment gives "Please close this problem\n".
    				if (comment.getCeName().isEmpty()) {
    					
    					if(comment.getCeComment().isEmpty()) {
    						ceComments += "Please close this problem\n";
    					} else {
    					    ceComments += comment.getCeComment() + "\n";
    					}
    				} else {
    					
    					if (comment.getCeComment().isEmpty()) {
    					    ceComments += comment.getCeName() + ": Please close this problem\n";
    					} else {
    						ceComments += comment.getCeName() + ": " + comment.getCeComment() + "\n";
    					}
    				}
    			}
    			
	    		logger.log(Level.INFO, "Closing SSM Problem ID " + ssmEvent.getProblemRecordId() + " with comments " + ceComments);
	    		problemService.close(ssmEvent.getProblemRecordId(), ceComments);
    		} else {
	    		logger.log(Level.INFO, "Could not locate IEvent for problem number = " + theProblem.getProblemNumber());
    		}
    		Activator.getContext().ungetService(ref);
    	}
	}

    /**
     * Closes the legacy problem
     */
    static void closeLegacyProblem(String theUUID) {
		try {		
			ProblemManager pm = ProblemManager.getProblemManager();
			CommonProblem theProblem = (CommonProblem)pm.getProblem(theUUID);
			if(theProblem != null) {
	    		logger.log(Level.INFO,"closeLegacyProblem located problem number "  + theProblem.getProblemNumber());
	    		// A state of 2 is treated as already closed, as the log text says, so close is not
	    		// called on such a problem.
	    		if(theProblem.getProblemState() != 2) {
	        		pm.close(theProblem);
	    		} else {
	        		logger.log(Level.INFO, "closeLegacyProblem called for a problem that was already closed");
	    		}
				} else {
	        		logger.log(Level.INFO,"closeLegacyProblem could not locate a problem from UUID "  + theUUID);
			}
		} catch (PersistenceNotInitializedException e) {
			logger.log(Level.SEVERE, "Could not close problem due to persistence exception", e);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Could not close problem due to exception", e);
		}
	}
}
