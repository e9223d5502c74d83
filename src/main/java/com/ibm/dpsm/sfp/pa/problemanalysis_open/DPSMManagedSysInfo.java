package com.ibm.dpsm.sfp.pa.problemanalysis_open;

import com.ibm.esa.director.sysinfoprovider.ManagedSysInfoProvider;
import com.ibm.hwmca.fw.HException;
import com.ibm.sfp.p.service.utils.CecInfoUtils;
import com.ibm.sfp.p.service.utils.SFPCommonLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides managed system information.
 *
 */
public class DPSMManagedSysInfo implements ManagedSysInfoProvider {
   private Logger logger = SFPCommonLogger.getLogger("ProblemAnalysis");

	/**
	 * Get the managed system information.
	 * 
	 * The plugin gets the managed system information by
	 * calling getConnectedSystemInfo().
	 * 
	 */
    public String[] collectManagedSysInfo() {

    	String[] fail = new String[1];

    	// On HException the result is a one-element array holding null, not null or an empty
    	// array, so callers always get length at least 1.
    	try {
    		return CecInfoUtils.getConnectedSystemInfo();
    	} catch (HException e) {
    		logger.log(Level.INFO, "collectManagedSysInfo could not get info: ", e);
    		fail[0] = null;
    		return fail;
    	}
    }
}
