/*
 * Plain data holder. Its number, key, state, count and time fields are package-private so that
 * code in the same package can set them. A new problem starts with empty event text and an empty
 * data map, and with null parts, data set, CE comments and service request status.
 */
package com.ibm.sfp.p.pa.problem;

import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.sfp.p.pa.fru.PIFru;
import com.ibm.sfp.p.pa.system.PASystem;
import com.ibm.sfp.p.pa.util.ProblemDataDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the server's problem found by problem analysis: a plain data holder. The
 * ProblemManager gives it its number, unique key and times when it is reported.
 */
public class CommonProblem {
    String problemNumber;
    String uniqueKey;
    int problemState;
    int duplicateCount;
    long firstReportedTimestamp;
    long lastReportedTimestamp;
    long serviceableEventCreationTimestamp;
    private boolean finalizeProblem;
    private String problemType;
    private String refcode;
    private boolean callHome;
    private LocalizableText serviceableEventText = new LocalizableText("");
    private final Map<String, Object> problemData = new HashMap<String, Object>();
    private String src;
    private String extension;
    private PASystem failingSystem;
    private PASystem reportingRemoteMachineSystem;
    private PASystem primaryAnalyzingConsoleSystem;
    private List<PIFru> parts;
    private List<ProblemDataDescriptor> problemDataSet;
    private ArrayList ceComments;
    private boolean iEventCreated;
    private Integer serviceRequestStatus;
    private String pmh;
    private String eccProblemReportURI;

    public String getProblemNumber() { return problemNumber; }
    public String getUniqueKey() { return uniqueKey; }
    public int getProblemState() { return problemState; }
    public void setProblemState(int problemState) { this.problemState = problemState; }
    public int getDuplicateCount() { return duplicateCount; }
    public long getFirstReportedTimestamp() { return firstReportedTimestamp; }
    public long getLastReportedTimestamp() { return lastReportedTimestamp; }
    public long getServiceableEventCreationTimestamp() { return serviceableEventCreationTimestamp; }
    public boolean isFinalizeProblem() { return finalizeProblem; }
    public void finalizeProblem() { finalizeProblem = false; }
    public String getProblemType() { return problemType; }
    public void setProblemType(String problemType) { this.problemType = problemType; }
    public String getRefcode() { return refcode; }
    public void setRefcode(String refcode) { this.refcode = refcode; }
    public boolean isCallHome() { return callHome; }
    public void setCallHome(boolean callHome) { this.callHome = callHome; }
    public LocalizableText getServiceableEventText() { return serviceableEventText; }
    public void setServiceableEventText(LocalizableText text) { serviceableEventText = text; }
    public Map<String, Object> getProblemData() { return problemData; }
    public String getSRC() { return src; }
    public void setSRC(String src) { this.src = src; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public PASystem getFailingSystem() { return failingSystem; }
    public void setFailingSystem(PASystem system) { failingSystem = system; }
    public PASystem getReportingRemoteMachineSystem() { return reportingRemoteMachineSystem; }
    public void setReportingRemoteMachineSystem(PASystem system) { reportingRemoteMachineSystem = system; }
    public PASystem getPrimaryAnalyzingConsoleSystem() { return primaryAnalyzingConsoleSystem; }
    public void setPrimaryAnalyzingConsoleSystem(PASystem system) { primaryAnalyzingConsoleSystem = system; }
    public List<PIFru> getParts() { return parts; }
    public void setParts(List<PIFru> parts) { this.parts = parts; }
    public List<ProblemDataDescriptor> getProblemDataSet() { return problemDataSet; }
    public void setProblemDataSet(List<ProblemDataDescriptor> set) { problemDataSet = set; }
    public ArrayList getCeComments() { return ceComments; }
    public void setCeComments(ArrayList ceComments) { this.ceComments = ceComments; }
    public void setIEventCreated(boolean created) { iEventCreated = created; }
    public Integer getServiceRequestStatus() { return serviceRequestStatus; }
    public void setServiceRequestStatus(Integer status) { serviceRequestStatus = status; }
    public String getPMH() { return pmh; }
    public void setPMH(String pmh) { this.pmh = pmh; }
    public String getEccProblemReportURI() { return eccProblemReportURI; }
    public void setEccProblemReportURI(String uri) { eccProblemReportURI = uri; }
}
