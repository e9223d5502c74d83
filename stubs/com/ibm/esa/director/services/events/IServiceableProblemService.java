package com.ibm.esa.director.services.events;

import com.ibm.usmi.services.events.IEvent;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for the server's serviceable problem service. The host serves it.
 */
public interface IServiceableProblemService {

    /** @return the serviceable events of the system type-model*serial */
    List<IEvent> retrieveIEventList(String machineType, String machineModel, String serial);

    /** @return the serviceable event with this problem record id, or null */
    IEvent retrieveIEvent(String problemRecordId);

    void close(String problemRecordId, String comments);

    void updateServiceRequestInfo(String problemRecordId, String uri, String pmh, Integer status);

    void updateDuplicateServiceableEvent(String problemRecordId, Date lastReported);
}
