package com.ibm.sfp.p.pa.problem;

import com.ibm.sfp.p.pa.persist.PersistenceNotInitializedException;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the server's problem analysis store. It keeps the problems in memory by unique
 * key and tells its listeners of each change, with the problem as the old value.
 */
public class ProblemManager {
    private static final ProblemManager problemManager = new ProblemManager();
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
    private final Map<String, CommonProblem> problems = new ConcurrentHashMap<String, CommonProblem>();
    private final AtomicInteger lastProblemNumber = new AtomicInteger();

    public static ProblemManager getProblemManager() throws PersistenceNotInitializedException {
        return problemManager;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        listeners.removePropertyChangeListener(listener);
    }

    /** @return the problem with this unique key, or null */
    public CommonProblem getProblem(String uniqueKey) {
        return problems.get(uniqueKey);
    }

    /** Closes the problem: its state becomes 2. */
    public void close(CommonProblem problem) {
        problem.problemState = 2;
        listeners.firePropertyChange("ProblemCloseProperty", problem, null);
    }

    public void changed(CommonProblem problem) {
        listeners.firePropertyChange("ProblemChangedProperty", problem, null);
    }

    /**
     * Host side: keeps a new problem, with its number, unique key and times, once its extended
     * error data is complete.
     */
    public void report(CommonProblem problem) {
        problem.problemNumber = String.valueOf(lastProblemNumber.incrementAndGet());
        problem.uniqueKey = UUID.randomUUID().toString();
        problem.firstReportedTimestamp = System.currentTimeMillis();
        problem.lastReportedTimestamp = problem.firstReportedTimestamp;
        problem.serviceableEventCreationTimestamp = problem.firstReportedTimestamp;
        problems.put(problem.uniqueKey, problem);
        listeners.firePropertyChange("ProblemEEDCompleteProperty", problem, null);
    }

    /** Host side: counts a new report of a kept problem. */
    public void duplicate(CommonProblem problem) {
        problem.duplicateCount++;
        problem.lastReportedTimestamp = System.currentTimeMillis();
        listeners.firePropertyChange("ProblemDuplicateDetectedProperty", problem, null);
    }
}
