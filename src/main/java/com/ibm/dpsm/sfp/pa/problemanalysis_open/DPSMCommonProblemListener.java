/*
 * Connects the problem manager to the event router in both directions: the constructor registers
 * this object as a property-change listener on the ProblemManager and as a listener on the
 * USMSEventRouterService, and close undoes both registrations. Problem changes arrive in
 * propertyChange, which dispatches on the property name. A completed EED creates and queues a new
 * USMSEvent through createEvent, a duplicate report goes to updateDuplicateCount, a change goes to
 * updateEvent, and a close goes to DPSMProblemCloser. Events coming the other way arrive in
 * receiveEvent, which reads the SSM_EVENT_ID detail and either closes the matching legacy problem
 * by UUID or updates its PMH, URI and service request status.
 */
package com.ibm.dpsm.sfp.pa.problemanalysis_open;

import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.dpsm.event.api.PEntityType;
import com.ibm.dpsm.sfp.coreplugin.DPSMSFPUtilities;
import com.ibm.esa.director.common.IServiceableEvent;
import com.ibm.esa.director.services.events.IServiceableProblemService;
import com.ibm.esa.director.services.info.IInfoService;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.persist.PersistenceNotInitializedException;
import com.ibm.sfp.p.pa.problem.CommonProblem;
import com.ibm.sfp.p.pa.problem.PIProblem;
import com.ibm.sfp.p.pa.problem.ProblemManager;
import com.ibm.sfp.p.service.utils.CecInfoUtils;
import com.ibm.sfp.p.service.utils.SFPCommonLogger;
import com.ibm.usmi.kernel.events.USMSEvent;
import com.ibm.usmi.kernel.events.USMSEventDetail;
import com.ibm.usmi.kernel.events.USMSEventException;
import com.ibm.usmi.kernel.events.USMSEventRouterService;
import com.ibm.usmi.kernel.events.USMSEventType;
import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventDetail;
import com.ibm.usmi.services.events.IEventListener;
import com.ibm.usmi.services.events.IEventType;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpoint;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.osgi.framework.ServiceReference;

/**
 * Event Listener for Power System Problems
 */

public class DPSMCommonProblemListener implements PropertyChangeListener, IEventListener
{
  
//Get a reference to the logging mechanism
private Logger logger = SFPCommonLogger.getLogger("ProblemAnalysis");
  
  /**
   * Compared with getProblemType() in createEvent; a match gives severity 1, which takes
   * precedence over the call-home check.
   */
  private String CRITICAL_PROBLEM_TYPE = "2";
  
  /**
   * Detail keys for the zipped EED files; when no data collection directory is found, createEvent
   * adds both keys with null data.
   */
  static String PRIMARY_EED_KEY = "PrimaryEEDFile_Zipped";
  static String SECONDARY_EED_KEY = "SecondaryEEDFile_Zipped";
  /**
   * Detail IDs looked up in incoming events by receiveEvent: SSMEventID picks the branch,
   * SSMProblemIDString maps to a legacy problem, and the rest supply PMH, URI and status values.
   */
  static String SSMEventID = "SSM_EVENT_ID";
  static String SSMProblemIDString = "SSM_SERV_PROBLEM_ID";
  static String SSMPMH = "SSM_SERV_REQ_NUMBER";
  static String SSMURI = "SSM_SERV_REQ_THISURI";
  static String SSMStatus = "SSM_SERV_REQ_STATUS";


  /**
   * Set by the constructor and cleared by close; a non-null value means this object is still
   * registered with the router.
   */
  private USMSEventRouterService eventRouterService = null;	
  /**
   * Set by the constructor and cleared by close; a non-null value means this object is still
   * registered as a property-change listener.
   */
  private ProblemManager pm = null;
  
  /**
   * Registration runs in this order: problem manager lookup, property listener, router lookup,
   * router listener. If a step throws, the exception is only logged, so the object can end up with
   * no registrations or only the first, and close copes with either.
   */
  public DPSMCommonProblemListener() 
  {
    try 
    {
      pm = ProblemManager.getProblemManager();
      logger.log(Level.INFO, "Adding DPSM listener for problems");
      pm.addPropertyChangeListener(this);
      eventRouterService = USMSEventRouterService.getInstance();
      eventRouterService.addListener(this);
      logger.log(Level.INFO, "Added DPSM listener for problems");
    } 
    catch(PersistenceNotInitializedException e) 
    {
      logger.log(Level.SEVERE, "Could not start listener due to persistence exception", e);
    }
    catch (Exception e)
    {
    	logger.log(Level.SEVERE, "Could not start listener due to exception", e);
    	
    }
  }
  
  /**
   * Each registration is undone only when its field is non-null and the field is then cleared. A
   * second call, or a call after a failed constructor, therefore skips anything never registered.
   */
  public void close()
  {
    if (eventRouterService != null)
    {
      eventRouterService.removeListener(this);
      eventRouterService = null;
    }
    if (pm != null)
    {
      logger.log(Level.INFO, "Removing DPSM listener for problems");
      pm.removePropertyChangeListener(this);
      logger.log(Level.INFO, "Removed DPSM listener for problems");
      pm = null;
    }
  }
  
  @Override
  public void propertyChange(PropertyChangeEvent evt) 
  {
    Object eventObject = null;
    logger.log(Level.INFO,
        "Entered DPSM problem listener with event type "
            + evt.getPropertyName());
    // Any property name other than ProblemInventoryProperty reads the old value, including every
    // name dispatched below.
    if(evt.getPropertyName().equals("ProblemInventoryProperty"))
    {
      // Inventory changes carry the problem in the new value
      eventObject = evt.getNewValue();
    }
    else
    {
      // All other changes carry the problem in the old value
      eventObject = evt.getOldValue();
    }
    
    // Only CommonProblem instances are handled; null and other objects fall to the logging branch
    // at the end.
    if ( eventObject != null && eventObject instanceof CommonProblem)
    {
      CommonProblem theProblem = (CommonProblem) eventObject;
      logger.log(Level.INFO, "Processing CommonProblem object: "
          + theProblem.getProblemNumber() + " with state " + theProblem.getProblemState());
      
      // Finalizing runs before dispatch and for every property name, including names with no
      // handler below, so each handler sees an already finalized problem.
      if (theProblem.isFinalizeProblem())
      {
        theProblem.finalizeProblem();
      }
      
      // Property names are tested in order. ProblemInventoryProperty and any unlisted name get
      // finalizing and logging only.
      if (evt.getPropertyName().equals("ProblemEEDCompleteProperty"))
      {
        // add event (IEvent) to Director
        createEvent(theProblem);
      }
      else if ( evt.getPropertyName().equals("ProblemDuplicateDetectedProperty"))
      {
        // update event (IEvent) in Director for a duplicate
        updateDuplicateCount(theProblem);
      }
      else if ( evt.getPropertyName().equals("ProblemChangedProperty"))
      {
        // update event in SSM with some SSM specific info
        updateEvent(theProblem);
      }
      else if (evt.getPropertyName().equals("ProblemCloseProperty") ||
          evt.getPropertyName().equals("ProblemSecondaryCloseProperty") )
      {
        // close problem
        DPSMProblemCloser.closeDirectorProblem(theProblem);
      }
    } 
    else
    {
      // Separates a non-CommonProblem value from a null one purely for the log message.
      if (eventObject != null)
      {
        logger.log(Level.INFO, "The problem was either removed from the ProblemManager or is not a CommonProblem");
      }
      else
      {
        logger.log(Level.INFO, "null eventObject came into propertyChange.");
      }
    }
  }

  /**
   * Receive event and handle it
   * 
   * @param theEvent
   */
  public void receiveEvent(IEvent theEvent)
  {
    // Null events are ignored, as are events without an SSM_EVENT_ID detail.
    if (theEvent!= null)
    {
      CommonProblem theProblem  = null;
      boolean closeEvent = false;
      boolean pmhEvent = false;
      boolean statusChange = false;
    
      // Get the event id detail
      IEventDetail eventDetail = DPSMProblemUtil.findIEventDetail(theEvent, SSMEventID );
      if (eventDetail!=null)
      {
        // Stays 0 when the detail data is not an integer. 0 matches none of the handled IDs, so
        // such an event causes no change.
        int eventID = 0;
        try
        {
          eventID = Integer.parseInt(eventDetail.getData().toString());
        }
        catch (Exception e)
        {
          logger.log(Level.INFO, "error parsing eventID", e);
        }
       
        logger.log(Level.INFO, "DPSMCommonProblemListener received an event from Director.  eventID: "+eventID);
        
        // Only these four IDs lead to work: 200 marks a PMH assignment, 600 marks a status change,
        // and 601 and 603 both count as a close. Because an event carries a single ID, at most one
        // of the three flags is set.
        if ((eventID == 603) ||
            (eventID == 601) ||
            (eventID == 200) ||
            (eventID == 600) )
        {
          if (eventID == 200)
          {
            logger.log(Level.INFO, "SSM assigned a PMH number to a serviceable problem");
            pmhEvent = true;
          }
          else if (eventID == 600)
          {
            logger.log(Level.INFO, "SSM changed the serviceable status of a serviceable problem");
            statusChange = true;
          }
          else
          {
            logger.log(Level.INFO, "An event was closed within Director");
            closeEvent = true;
          }
          
          // A close is keyed by the event's UUID detail and not by the problem ID, so problem
          // mapping is skipped for it.
          if (!closeEvent)
          {
            // Get the legacy problem ID
            eventDetail = DPSMProblemUtil.findIEventDetail(theEvent, SSMProblemIDString );
            if (eventDetail!=null)
            {
              String problemID = eventDetail.getData().toString();
              logger.log(Level.INFO, "Mapping SSM event ID: "+eventDetail.getID()+", problemID: "+problemID);
              // Returns null when no legacy problem matches; the update branch below then does
              // nothing.
              theProblem = DPSMProblemUtil.mapProblem(problemID);
              if (theProblem==null)
              {
                logger.log(Level.INFO, "Was unable to locate the legacy problem");
              }
            }
            else
            {
              logger.log(Level.INFO, "Was unable to locate the SSM problemID, eventDetail was null");
            }
          }
        }
        if (closeEvent)
        {
          // The context is set before the close or update calls in both branches below.
          DPSMProblemUtil.setCCFWContext();
          eventDetail = DPSMProblemUtil.lookupUUIDDetail(theEvent );
          if (eventDetail!=null)
          {
            String uuidStr = eventDetail.getData().toString();
            logger.log(Level.INFO, "Closing SSM event ID: "+eventDetail.getID()+", UUID: "+uuidStr);

            // The legacy problem is identified only by the UUID string copied from the event
            // detail.
            DPSMProblemCloser.closeLegacyProblem(uuidStr);
          }
          else
          {
            logger.log(Level.INFO, "Was unable to locate the UUID from the request to close IEvent entry, eventDetail was null");
          }
        }
        else if (theProblem!=null)
        {
          logger.log(Level.INFO, "Found a corresponding legacy problem for the Director event");
          DPSMProblemUtil.setCCFWContext();
          if (pmhEvent)
          {
            // The PMH branch always sets status 1, stores the PMH number and report URI taken from
            // the event details, and then passes the problem to changeProblem.
            logger.log(Level.INFO, "Changing problem service request state to open (1)");
            theProblem.setServiceRequestStatus( new Integer(1) );
            theProblem.setPMH(DPSMProblemUtil.findIEventDetail(theEvent, SSMPMH).getData().toString());
            theProblem.setEccProblemReportURI(DPSMProblemUtil.findIEventDetail(theEvent, SSMURI).getData().toString());
            DPSMProblemUtil.changeProblem(theProblem);
          }
          if (statusChange)
          {
            // The status text becomes an integer, and unparsable text falls back to 0. For example
            // "3" stores 3 and "abc" stores 0; the value then goes through changeProblem.
            String ssmstatus = DPSMProblemUtil.findIEventDetail(theEvent, SSMStatus).getData().toString();
            int i;
			try 
            {
			  logger.log(Level.INFO, "Problem event change request status: "+ssmstatus);
			  i = Integer.parseInt(ssmstatus);
            } 
            catch (NumberFormatException e) 
            {
              logger.log(Level.INFO, "error parsing status", e);
              i = 0;
            }
            Integer status = new Integer(i);
            theProblem.setServiceRequestStatus( status );
            DPSMProblemUtil.changeProblem(theProblem);
          }
        }
      }
    }
  }
  
  /**
   * Publish lists are ignored.
   */
  public void receivePublishList(Vector arg)
  {
    
  }

  /**
   * Event type publish notifications need no handling here.
   */
  @Override
  public void receivePublishEventType(IEventType arg0)
  {

  }

  /**
   * Event type unpublish notifications need no handling here.
   */
  @Override
  public void receiveUnpublishEventType(IEventType arg0)
  {

  }
  
  /**
   * Find the extended error data path
   * @return path or null
   */
  private File getDataCollectionOutputDirectory()
  {
    // Looks up the info service through the bundle context, reads the EED directory and releases
    // the service reference before returning. It returns null when no service reference exists.
    ServiceReference ref = Activator.getContext().getServiceReference(IInfoService.class.getName());
    if ( ref == null)
    {
      logger.log(Level.WARNING, "Could not find IInfoService so did not write any files" );
      return null;
    }
    
    final IInfoService info = (IInfoService)Activator.getContext().getService(ref);
    File eedPath = info.getExtendedErrorDataDirectory();
    Activator.getContext().ungetService(ref);
    return eedPath;
  }

  
  /**
   * Add an Event to the IEventRouterService. Returns without adding an event
   * if the problem state is 2.
   *  
   * @param theProblem
   */
  private void createEvent(CommonProblem theProblem)
  {
    // A null problem is logged and ignored.
    if ( theProblem == null ) 
    {
      logger.log(Level.INFO, "Got a null problem.  What the hell.");
      return;
    }
    
    // The summary is logged before the state check, so a problem in state 2 still leaves this log
    // line.
    StringBuffer sb = new StringBuffer();
    sb.append("--> DPSMCommonProblemListener.createEvent problemNumber/type/state/refcode/callhome: ");
    sb.append(theProblem.getProblemNumber());
    sb.append("/");
    sb.append( theProblem.getProblemType());
    sb.append("/");
    sb.append(theProblem.getProblemState());
    sb.append("/");
    sb.append(theProblem.getRefcode());
    sb.append("/");
    sb.append(theProblem.isCallHome());
   
    logger.log(Level.INFO, sb.toString());
    
    
    short severity = 0;
    int category = 0;
    USMSEventDetail eventDetail = null;
    ArrayList<USMSEventDetail> eventDetails = new ArrayList<USMSEventDetail>();
    String eventText = new String ();
    long oid = 0;
    long groupid = 0;
    IEvent event = null;
    File secondaryEEDPath = null;
    DateFormat mDateTimeFormat = 
      DateFormat.getDateTimeInstance();
    PEntityType pEntityType;
    pEntityType = PEntityType.TYPE_PHYSICAL_SERVER;
    if (theProblem.getProblemState() == 2)
    {
      return;
    }
    category =0;
    // Severity mapping: critical type gives 1, otherwise call-home gives 3, otherwise 4. For
    // example type "2" with callHome true gives 1, and type "1" with callHome false gives 4.
    if (theProblem.getProblemType() != null && theProblem.getProblemType().equals(CRITICAL_PROBLEM_TYPE))
    {
      severity = 1;
    }
    else if (theProblem.isCallHome())
    {
      severity = 3;
    }
    else
    {
      severity = 4;
    }
    logger.log(Level.INFO, "Setting severity to: "+severity);
    // This localized text becomes the event message, the ProbableCauseDescription detail and part
    // of the FFDC text used for "V" systems.
    eventText = theProblem.getServiceableEventText().toString(Locale.getDefault());
    eventDetail = new USMSEventDetail("LocalServiceEventID", theProblem.getProblemNumber());
    eventDetails.add(eventDetail);
    
    // Remains empty when the refcode is null, and an empty componentID detail is still added.
    String componentID = "";
    String refcode = theProblem.getRefcode();
    eventDetail = new USMSEventDetail("POWER_SRC_SRN", refcode);
    eventDetails.add(eventDetail);
    
    /*
     * Based on the refcode prefix, set the componentID value that is passed 
     * to Director.  
     */
    if (refcode!= null)
    {
      // Prefixes are tested in order and the first match wins. For example "B4..." yields
      // 9100FSP00, while "A7..." matches nothing and gets the default 9100PFW00.
      if (refcode.startsWith("1"))
      {
        componentID = "9100SPC00";
      }
      else if (refcode.startsWith("B1") || refcode.startsWith("B4"))
      {
        componentID = "9100FSP00";
      }
      else if (refcode.startsWith("B2") || refcode.startsWith("B7"))
      {
        componentID = "9100PHY00";
      }
      else if (refcode.startsWith("BB") || refcode.startsWith("BC"))
      {
        componentID = "9100FED00";
      }
      else if (refcode.startsWith("E2") || refcode.startsWith("E3")|| refcode.startsWith("B3"))
      {
        componentID = "9100HMC00";
      }
      else
      {
        componentID = "9100PFW00";
      }
    }
    
    eventDetail = new USMSEventDetail("componentID", componentID);
    eventDetails.add(eventDetail);
    
    /*
     * If PIProblem and tem/lm data
     */
    
    String OSType = "";
    String preferredOS = "";
    String partitionName = "";
    String partitionHostName = "";
    boolean isStorageRequest = false;
    // Defaults to 1 and becomes 2 only for a PIProblem whose platform log ID is non-null,
    // non-blank and not "0" after trimming. For example " 0 " keeps 1 and "12AB" gives 2.
    int originCategory =  1;
    int partitionID = 0;
    if (theProblem instanceof PIProblem)
    {
      PIProblem piProblem = (PIProblem)theProblem;
      logger.log(Level.INFO, "Processing PIProblem for PLID: "+piProblem.getPlatformLogID());
      
      partitionName = piProblem.getPartitionName();
      partitionHostName = piProblem.getPartitionHostName();
      try 
      {
        // When the conversion throws NumberFormatException, partitionID keeps its default 0.
        partitionID = new Integer(piProblem.getPartitionID());
      } 
      catch (NumberFormatException e) 
      {
        logger.log(Level.INFO, "No partition ID");
      }
      isStorageRequest = piProblem.isStorageRequest();
      if ( (piProblem.getPlatformLogID() != null) &&
         !( piProblem.getPlatformLogID().trim().equals("")) &&
         !(piProblem.getPlatformLogID().trim().equals("0")) )
      {
        originCategory = 2;
        eventDetail = new USMSEventDetail("platformLogID", piProblem.getPlatformLogID());
        eventDetails.add(eventDetail);
      }
      OSType = piProblem.getPartitionOSType();
      // Only these two names are rewritten; any other value, including null, is passed through
      // unchanged.
      if (OSType != null && OSType.compareTo("OS400")==0)
      {
        OSType = "I50S";
      }
      else if (OSType != null && OSType.compareTo("Linux")==0)
      {
        OSType = "LINUX";
      }
      preferredOS = piProblem.getPreferredOperatingSystem();
      
      eventDetail = new USMSEventDetail("Serviceability_SymptomString", piProblem.getSymptomString());
    }
    else
    {
      // A non-PIProblem gets a fixed placeholder symptom string, and the partition and OS details
      // that follow keep their empty or default values.
      eventDetail = new USMSEventDetail("Serviceability_SymptomString", "SymptomStringNotSet");
    }
    eventDetails.add(eventDetail);  
    eventDetails.add(new USMSEventDetail("failingPartitionOS", OSType));
    eventDetails.add(new USMSEventDetail("preferredOS", preferredOS));
    eventDetails.add(new USMSEventDetail("partitionName", partitionName));
    eventDetails.add(new USMSEventDetail("HostName", partitionHostName));
    eventDetails.add(new USMSEventDetail("isStorageRequest", isStorageRequest));
    eventDetails.add(new USMSEventDetail("Serviceability_OriginCategory", originCategory));
    eventDetails.add(new USMSEventDetail("PartitionID", partitionID));
    eventDetails.add(new USMSEventDetail("problemState", theProblem.getProblemState()));
    eventDetails.add(new USMSEventDetail("firstReportedTime", mDateTimeFormat.format(new Date(theProblem.getFirstReportedTimestamp()))));
    eventDetails.add(new USMSEventDetail("lastReportedTime", mDateTimeFormat.format(new Date(theProblem.getLastReportedTimestamp()))));
    eventDetails.add(new USMSEventDetail("UUID", theProblem.getUniqueKey()));
    eventDetails.add(new USMSEventDetail("dupCount", theProblem.getDuplicateCount()));
    // 3 for call-home problems, 2 otherwise.
    eventDetails.add(new USMSEventDetail("POWER_Status", theProblem.isCallHome()?3:2));
    eventDetails.add(new USMSEventDetail("sysName", DPSMProblemUtil.getReportingName(theProblem)));
    eventDetails.add(new USMSEventDetail("sysMTMS", DPSMProblemUtil.getReportingMTMS(theProblem)));
    eventDetails.add(new USMSEventDetail("hmcFwLevel", CecInfoUtils.getHmcFwLevel()));
    // Defaults to an empty string and is replaced when the problem data holds pdc_FIRMWARE_FIX.
    // That value is cast to LocalizableText and rendered in the default locale.
    eventDetail = new USMSEventDetail("firmwareFix", "");
    if (theProblem.getProblemData().get("pdc_FIRMWARE_FIX") != null)
    {
      eventDetail = new USMSEventDetail("firmwareFix", ((LocalizableText)theProblem.getProblemData().get("pdc_FIRMWARE_FIX")).toString(Locale.getDefault()));
    }
    eventDetails.add(eventDetail);
    eventDetails.add(new USMSEventDetail("ProbableCauseDescription", eventText));
    // Stays empty unless the problem has a non-empty SRC, in which case the problem extension
    // replaces it.
    eventDetail = new USMSEventDetail("SRC_Extended_Word", "");
    
    String src = theProblem.getSRC();
    if (src != null && src.length()>0)
    {
      if (theProblem instanceof PIProblem)
      {
        PIProblem piProblem = (PIProblem)theProblem;
        // Extended SRC words 2 through 9 are added under their own index, such as
        // POWER_AdditionalWords.5, and null or empty words are skipped.
        for (int i=2; i<10; ++i)
        {
        	if((piProblem.getExtSrc(i) == null) || (piProblem.getExtSrc(i).length() == 0)) continue; 
        	eventDetails.add(new USMSEventDetail("POWER_AdditionalWords." + i, piProblem.getExtSrc(i)));
        }
      }
      eventDetail = new USMSEventDetail("SRC_Extended_Word", theProblem.getExtension());   
    }
    eventDetails.add(eventDetail);
    eventDetails.add(new USMSEventDetail("createdTime", mDateTimeFormat.format(new Date(theProblem.getServiceableEventCreationTimestamp()))));
    // Prefers the primary analyzing console's system name and falls back to the analyzing MTMS
    // when that name is null or empty.
    String analyzingName = DPSMProblemUtil.getSystemName(theProblem.getPrimaryAnalyzingConsoleSystem());
    if (analyzingName == null || analyzingName.length()==0)
    {
      analyzingName = DPSMProblemUtil.getAnalyzingMTMS(theProblem);
    }
    eventDetails.add(new USMSEventDetail("analyzingConsole", analyzingName));
    // Each FRU adds class, identifier, serial, priority, previous replace date and location
    // details, all suffixed with the FRU's list index.
    List<PIFru> parts = theProblem.getParts(); 
    if ( parts!= null )
    {
      long replaceTime = 0L;
      for (int i = 0; i<parts.size(); i++)
      {
        PIFru piFru = parts.get(i);

        eventDetails.add(new USMSEventDetail("POWER_FRUClass."+ i, piFru.getFruClass()));
        eventDetails.add(new USMSEventDetail("POWER_FRUIdentifier."+ i, piFru.getPartNumber()));
        eventDetails.add(new USMSEventDetail("POWER_FRUSerial."+ i, piFru.getSerialNumber()));
        eventDetails.add(new USMSEventDetail("POWER_FRUPriority."+ i, piFru.getReplacementGroup()));
        replaceTime = piFru.getReplacedTimeStamp();
        eventDetail = new USMSEventDetail("POWER_FRUPreviousReplaceDate."+ i, "");
        
        // A zero replace timestamp leaves the date detail empty instead of formatting the epoch
        // start.
        if (replaceTime!= 0)
        {
          eventDetail = new USMSEventDetail("POWER_FRUPreviousReplaceDate."+ i, 
              mDateTimeFormat.format(new Date(replaceTime)));
        } 
        eventDetails.add(eventDetail);
        
        // Locations are joined with a trailing space each, so ["U1","U2"] becomes "U1 U2 ".
        ArrayList<String> locList = piFru.getLocationList();
        String locations = new String("");
        for(int j=0; j<locList.size(); j++)
        {
          locations=locations+locList.get(j)+" ";
        }
        eventDetails.add(new USMSEventDetail("POWER_FRULocation." + i, locations));
      }
    }
    //qualifiers of the Director event type: LifeCycle -> Added
    String[] qualifiers = new String[2];
    qualifiers[0] = "LifeCycle";
    qualifiers[1] = "Added";
    USMSEventType usmsEventType = null;
    // If construction throws, usmsEventType stays null. The EED files below are still handled, but
    // no event is queued at the end.
    try 
    {
      usmsEventType = new USMSEventType(pEntityType.getValue(), qualifiers, Locale.getDefault(), null);
    } 
    catch (USMSEventException e) 
    {
      logger.log(Level.INFO, "createEvent exception caught", e);
      
    }
    // When a directory exists, moveEEDFiles receives its absolute path together with the detail
    // list being built.
    secondaryEEDPath = getDataCollectionOutputDirectory();
    if (secondaryEEDPath!=null)
    {
      DPSMProblemUtil.moveEEDFiles(theProblem, secondaryEEDPath.getAbsolutePath(), eventDetails);
    }
    else
    {
      // If there is no place to put the files there is no place to find them
      eventDetails.add(new USMSEventDetail(SECONDARY_EED_KEY, null));
      eventDetails.add(new USMSEventDetail(PRIMARY_EED_KEY, null));
    }
    IManageableEndpoint mep = null;
    
    String guid = null;  
    
    String reportingMTMS = null;
	// Reporting MTMS comes from the remote reporting system, else from the primary analyzing
	// console, and falls back to the failing system's MTMS when still null or empty.
	if (theProblem.getReportingRemoteMachineSystem() != null)
    {
      reportingMTMS = theProblem.getReportingRemoteMachineSystem().getMTMS();
    }
    else if (theProblem.getPrimaryAnalyzingConsoleSystem() != null)
    {
      reportingMTMS = theProblem.getPrimaryAnalyzingConsoleSystem().getMTMS();
    }
  
   String failingMTMS = theProblem.getFailingSystem().getMTMS();

    if (reportingMTMS == null || reportingMTMS.length()==0)
    {
      reportingMTMS = failingMTMS;
    }
    
    eventDetails.add(new USMSEventDetail("failingMTMS", failingMTMS));
	eventDetails.add(new USMSEventDetail("reportingMTMS", reportingMTMS));

	// A reporting MTMS starting with "V" skips the GUID lookup. Instead an FFDC record is written
	// holding the refcode, the event text and, if present, the EED path joined with the problem
	// number. guid stays null, so no event is queued.
	if(reportingMTMS.startsWith("V"))  // Will not be attempting to get the GUID
    {
      logger.log(Level.INFO, "createEvent Will not be attempting to get the GUID");
      String exText = theProblem.getRefcode() + ": " + eventText;
      if (secondaryEEDPath!=null)
      {
        exText += "\n" + secondaryEEDPath.getAbsolutePath() + "/" +theProblem.getProblemNumber();
      }
      Exception ffdcE = new Exception(exText);
      logger.log(Level.WARNING, "createEvent Will not be attempting to get the GUID", ffdcE);
      FfdcLogger.log(ffdcE, this, theProblem.getProblemNumber(), new Object[0])
      ;
    }
    else
    {
      guid = DPSMSFPUtilities.getGUID(reportingMTMS, Locale.getDefault());
    }
    // GUID resolves to a manageable endpoint, whose object ID becomes oid. oid stays 0 when either
    // lookup fails.
    if (guid != null && guid.length() >=1)
    {
      logger.log(Level.INFO, "createEvent GUID is " + guid);
      mep = DPSMSFPUtilities.getManageableEndpoint(guid);
      if (mep != null)
      {
        logger.log(Level.FINE, "createEvent Object Id is " + mep.getObjectID());
        oid = mep.getObjectID();
      }
      else
      {
        logger.log(Level.INFO, "createEvent Object id is null");
      }
    }
    else
    {
      logger.log(Level.WARNING, "createEvent Could not get GUID");
    }
    
    // An event is built only when the type was created and oid is positive. category is passed for
    // both category arguments and groupid is always 0.
    if (usmsEventType != null && oid >0)
    {
      event = new USMSEvent(usmsEventType, severity, category, category, groupid, oid, eventText, null, eventDetails);
      try 
      {
        sb = new StringBuffer();
        sb.append("Creating iEvent for SRC/problemNumber/eventtype/severity/category: ");
        sb.append(theProblem.getSRC());
        sb.append("/");
        sb.append(theProblem.getProblemNumber());
        sb.append("/");
        sb.append(usmsEventType);
        sb.append("/");
        sb.append(event.getSeverity());
        sb.append("/");
        sb.append(category);
        logger.log(Level.INFO, sb.toString());
        // Queued through the event core Activator's router service and not through the
        // eventRouterService field. setIEventCreated(true) runs only if queueEvent returns without
        // throwing.
        com.ibm.dpsm.event.core.Activator.getEventRouterService().queueEvent(event);
        theProblem.setIEventCreated(true);
        logger.log(Level.INFO, "Created iEvent: "+event.toString());
      } 
      catch (Exception e) 
      {
        logger.log(Level.INFO, "createEvent exception caught", e);
      }
    }
    else
    {
      logger.log(Level.INFO, "USMSEventType is null or oid is not positive ... Cannot Convert to IEvent");
    }
  }
  
  /**
   * Update SSM with the service request info of the problem
   */
  private void updateEvent(CommonProblem theProblem)
  {
    // Null problems are ignored.
    if (theProblem!=null)
    {

      logger.log(Level.WARNING, "--> DPSMCommonProblemListener.updateEvent");

      String problemNumber = theProblem.getProblemNumber();
      logger.log(Level.FINEST, "problemNumber: "+problemNumber);

      // With no service reference the method returns early, before getService, so there is nothing
      // to release.
      ServiceReference ref = Activator.getContext().getServiceReference(IServiceableProblemService.class.getName());
      if (ref == null)
      {
        logger.log(Level.WARNING, "Could not find IServiceableProblemService so could not update Service and Support Manager");
        return;
      }

      IServiceableProblemService problemService= (IServiceableProblemService)Activator.getContext().getService(ref);
      // Finds the IEvent previously created for this problem. When none is found, only a log line
      // results and the reference is still released below.
      IEvent iEvent = DPSMProblemUtil.lookupIEvent(problemService, theProblem);
      if (iEvent!=null)
      {
        logger.log(Level.FINEST, "Found the IEvent");
        IServiceableEvent ssmEvent = (IServiceableEvent)iEvent;
        // Pushes the problem's report URI, PMH number and service request status, keyed by the
        // record ID of the serviceable event.
        problemService.updateServiceRequestInfo(ssmEvent.getProblemRecordId(), 
          theProblem.getEccProblemReportURI(), 
          theProblem.getPMH(), 
          theProblem.getServiceRequestStatus());
      }
      else
      {
        logger.log(Level.INFO, "Could not locate IEvent");
      }
      Activator.getContext().ungetService(ref);

      logger.log(Level.WARNING, "<-- DPSMCommonProblemListener.updateEvent");
    }
  }
  
  /**
   * Converts the epoch-millisecond time into a Date before the update; for example 0 yields the
   * epoch start.
   */
  private void notifySSMOfDuplicate(String serviceableProblemId,
                                    IServiceableProblemService problemService,
                                    long lastTime) 
  {
    Date reportDate = new Date();
    logger.log(Level.FINER, "Updating duplicate count for SSM id " + serviceableProblemId + " with time since epoch " + lastTime);
    reportDate.setTime(lastTime);
    problemService.updateDuplicateServiceableEvent(serviceableProblemId, reportDate);
  }

  /**
   * Notify SSM that a duplicate of an already existing problem was reported.
   * 
   *  @param theProblem
   */
  private void updateDuplicateCount(CommonProblem theProblem)
  {
    // Only the last-reported timestamp is sent; the duplicate count appears just in the log.
    // Nothing is sent when no IEvent is found, but the service reference is released in both
    // cases.
    ServiceReference ref = Activator.getContext().getServiceReference(IServiceableProblemService.class.getName());
    if ( ref == null)
    {
      logger.log(Level.WARNING, "Could not find IServiceableProblemService so did not update duplicate count for problem number "+theProblem.getProblemNumber());
      return;
    }

    logger.log(Level.INFO, "Updating duplicate count for problem number "+theProblem.getProblemNumber()+" with count "+theProblem.getDuplicateCount());
    IServiceableProblemService problemService= (IServiceableProblemService)Activator.getContext().getService(ref);
    IEvent iEvent = DPSMProblemUtil.lookupIEvent(problemService, theProblem);
    if (iEvent!=null)
    {
      IServiceableEvent ssmEvent = (IServiceableEvent)iEvent;
      notifySSMOfDuplicate(ssmEvent.getProblemRecordId(), problemService, theProblem.getLastReportedTimestamp());
    }
    Activator.getContext().ungetService(ref);
  }
    
}
