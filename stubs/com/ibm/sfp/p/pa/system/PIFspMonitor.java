package com.ibm.sfp.p.pa.system;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the server's monitor of the service processors, which tells its listeners when
 * this console becomes primary or secondary for a system.
 */
public class PIFspMonitor {
    private static final Logger logger = Logger.getLogger("PIFspMonitor");
    private static final List<ReplicationListener> listeners = new CopyOnWriteArrayList<ReplicationListener>();

    public static void addReplicationListener(ReplicationListener listener) {
        listeners.add(listener);
        logger.log(Level.INFO, "Added replication listener " + listener.getClass().getName());
    }

    public static void removeReplicationListener(ReplicationListener listener) {
        listeners.remove(listener);
        logger.log(Level.INFO, "Removed replication listener " + listener.getClass().getName());
    }

    /**
     * Host side: tells each listener of a change.
     * @return what each listener answered
     */
    public static List<String> announce(boolean primary, String partnerEntityID, String mtms) {
        List<String> answers = new ArrayList<String>();
        for (ReplicationListener listener : listeners) {
            answers.add(listener.replicationChanged(primary, partnerEntityID, mtms));
        }
        return answers;
    }
}
