/*
 * Holds the editable logbook values of one trip, which LogbookService.updateLogbook sends to the
 * server.
 */
package com.obsatro.business.extern.logbook;

import com.obsatro.business.commons.model.TripPurpose;

public final class LogbookEntry {
    public final String tripId;

    /**
     * updateLogbook does not send modifiedOnMs or modifiedBy.
     */
    public Long modifiedOnMs;
    public String modifiedBy;
    public TripPurpose flag;
    public String purpose;
    public String contact;
    public String comment;
    public String reason;


    public LogbookEntry(String aTripId) {
        tripId = aTripId;
    }

    /**
     * The constant names are used unchanged as query parameter names.
     */
    public enum LogbookField {
        tripid,
        logflag,
        logpurpose,
        logcontact,
        logcomment,
        modifiedon_in_ms,
        modifiedby,
        reason,
    }
}
