/*
 * Maps a serviceable problem to a help-page URL for its reference code. The two-argument overload
 * resolves the CommonProblem through DPSMProblemUtil.mapProblem and first tries a blade-specific
 * description when PIRVCommonUtilities reports a blade. Otherwise, or when that fails, it falls
 * back to the problem's own platform version. Both paths call the three-argument overload, which
 * asks ReferenceCodeRetriever for a description file name and turns it into a path-only https URL.
 * A null result means no description was found.
 */
package com.ibm.dpsm.sfp.pa.problemanalysis_open;

import com.ibm.esa.director.common.IErrorContentProvider;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.ReferenceCodeRetriever;
import com.ibm.sfp.p.service.managedsystem.PIRVCommonUtilities;
import com.ibm.sfp.p.service.utils.SFPCommonLogger;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DPSMProblemRecommendations implements IErrorContentProvider {
	private Logger logger = SFPCommonLogger.getLogger("ProblemAnalysis");

	@Override
	public URL getSRCRecommendations(String platformVersion, String refcode,
			Locale theLocale) throws MalformedURLException {
    	String htmlFile = null;
        ReferenceCodeRetriever retriever = null;
        URL theURL = null;
        try {
            // A failing constructor ends the lookup with null instead of passing the exception on.
            retriever = new ReferenceCodeRetriever(); 
        } catch (Exception e) {
        	logger.log(Level.WARNING, "getSRCRecommendations exception getting ReferenceCodeRetriever " + e);
        	return theURL;
        }
        if (retriever != null) {
			htmlFile = retriever.getDescription(platformVersion,
					refcode, theLocale);
			if (htmlFile != null) {
				htmlFile =  "com.ibm.dpsm.sfp.repairverify.provider/infosrc/"
						+ htmlFile;
				// With a null host and port -1 the URL carries only a path; a description "x.html"
				// gives the path "/com.ibm.dpsm.sfp.repairverify.provider/infosrc/x.html".
				theURL = new URL("https", null, -1 , "/" + htmlFile);
			}
			logger.log(Level.INFO,
					"getSRCRecommendations htmlFile is = " + htmlFile);
		} else {
			logger.log(Level.WARNING,
					"getSRCRecommendations could not get ReferenceCodeRetriever");
		}
		return theURL;

	}

    /**
     * Retrieves the System Reference Code recommendations as an URL.
     * 
     */
	@Override
	public URL getSRCRecommendations(String serviceableProblemNumber,
			Locale theLocale) throws MalformedURLException {

		CommonProblem theProblem = null;
		String refcode = null;
		String platformVersion = null;
		URL theURL = null;

		logger.log(Level.INFO,
				"--> DPSMProblemRecommendations.getSRCRecommendations with serviceableProblemNumber = "
						+ serviceableProblemNumber);

		theProblem = DPSMProblemUtil.mapProblem(serviceableProblemNumber);
		if (theProblem == null) {
			logger.log(Level.WARNING,
					"getSRCRecommendations could not get the CommonProblem");
		} else {

			refcode = theProblem.getRefcode();

			// Any exception while reading the failing system or probing for a blade is logged and
			// lets the non-blade lookup run below, including when the blade lookup itself throws
			// after platformVersion was already set.
			try {
				String systemType = theProblem.getFailingSystem()
						.getMachineType();
				String systemModel = theProblem.getFailingSystem()
						.getMachineModel();
				String serial = theProblem.getFailingSystem().getMachineSerial();
				PIRVCommonUtilities helper = new PIRVCommonUtilities(systemType,
						systemModel, serial);
				if (helper.isBlade()) {
					// if the system is a blade look for a blade version of the
					// hmtl file
					logger.log(Level.FINE, "Checking for blade version of SRC");
					platformVersion = "PIBlade";
					theURL = getSRCRecommendations(platformVersion, refcode,
							theLocale);
				}
			} catch (Exception xcptn) {// failed to determine if blade - not a
										// fatal error
				logger.log(Level.INFO,
						"getDescription failed to determine if target is blade, "
								+ "not overriding existing Power level", xcptn);
			}

			// if no blade version of the SRC was found, or this is not a
			// blade, look for the non-blade version.
			if (theURL == null || platformVersion == null) {
				logger.log(Level.INFO,
						"Checking for non-blade version of SRC");
				// platformVersion is reset because after a blade attempt it still holds "PIBlade";
				// this branch runs when the system is not a blade, the probe failed, or no blade
				// description was found.
				platformVersion = null;
				if (theProblem instanceof PIProblem) {
					platformVersion = ((PIProblem) theProblem)
							.getPlatformVersion();
				} else {
					logger.log(Level.INFO,
							"theProblem was not a PIProblem, so platformVersion not set");
				}
				// Non-PI problems and PI problems without a version both query with an empty
				// platform version.
				if (platformVersion == null) {
					// use "" as the default for the Problem Analysis plugin
					platformVersion = "";
				}

				theURL = getSRCRecommendations(platformVersion, refcode,
						theLocale);
			}

		}

		logger.log(Level.INFO,
				"<-- DPSMProblemRecommendations.getSRCRecommendations: "
						+ ((theURL == null) ? "null" : theURL.toString()));
		return theURL;

	}
}
