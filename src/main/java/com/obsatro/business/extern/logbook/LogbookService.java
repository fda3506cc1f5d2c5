/*
 * Reads logbook trips for a time range or by modification time, reads the change history of one
 * trip, and sends logbook edits. The read methods build entity requests with a shared mapper and
 * column enum and return the executed result as a map. updateLogbook builds a plain request from a
 * LogbookEntry and discards the result.
 */
package com.obsatro.business.extern.logbook;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.TripChange;
import com.obsatro.business.commons.model.TripChangeMapper;
import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.model.TripMapper;
import com.obsatro.business.extern.core.ExternAction;
import com.obsatro.business.extern.core.QueryParam;
import com.obsatro.business.extern.core.Request;
import com.obsatro.business.extern.core.RequestFactory;
import com.obsatro.business.extern.core.Session;

import java.util.LinkedHashMap;

public final class LogbookService extends RequestFactory {

    /**
     * The trip mapper is shared by both logbook queries, and the change mapper by the history
     * query.
     */
    private final TripMapper logbookParser = new TripMapper();
    private final TripChangeMapper historyParser = new TripChangeMapper();


    public LogbookService(final Session aSession) {
        super(aSession);
    }

    /**
     * The range is set before the object uid is added, and both are sent with the showLogbook
     * action.
     */
    public final LinkedHashMap<String, TripEntry> getLogbook(long aStartTime, long aEndTime, String aObjectUid) {
        final Request request = newEntityRequest(ExternAction.showLogbook, logbookParser, TripEntry.TripColumn.class);
        return request.setRange(aStartTime, aEndTime).putParam(TripEntry.TripColumn.objectuid, aObjectUid).<LinkedHashMap<String, TripEntry>>execute();
    }


    /**
     * Uses the same action and mapper as getLogbook, but filters by modification time instead of a
     * range.
     */
    public final LinkedHashMap<String, TripEntry> getLogbookModifiedSince(long aModifiedSince, String aObjectUid) {
        final Request request = newEntityRequest(ExternAction.showLogbook, logbookParser, TripEntry.TripColumn.class);
        // Goes straight to the request's URL builder, which formats the epoch-millisecond value
        // with formatRfc3339 before adding it as modified_since.
        request.urlBuilder.addTimeParam(QueryParam.modified_since, aModifiedSince);
        return request.putParam(TripEntry.TripColumn.objectuid, aObjectUid).<LinkedHashMap<String, TripEntry>>execute();
    }


    /**
     * Asks for all changes of one trip, keyed by string, using the change column enum.
     */
    public final LinkedHashMap<String, TripChange> getLogbookHistory(String aTripId) {
        final Request request = newEntityRequest(ExternAction.showLogbookHistory, historyParser, TripChange.ChangeColumn.class);
        return request.putParam(TripChange.ChangeColumn.tripid, aTripId).<LinkedHashMap<String, TripChange>>execute();
    }


    /**
     * Sends comment, contact, purpose, reason and trip id under the LogbookField names, then adds
     * the flag only when it is set.
     */
    public final void updateLogbook(LogbookEntry aEntry) {
        final Request request = newRequest(ExternAction.updateLogbook)
            .putParam(LogbookEntry.LogbookField.logcomment, aEntry.comment)
            .putParam(LogbookEntry.LogbookField.logcontact, aEntry.contact)
            .putParam(LogbookEntry.LogbookField.logpurpose, aEntry.purpose)
            .putParam(LogbookEntry.LogbookField.reason, aEntry.reason)
            .putParam(LogbookEntry.LogbookField.tripid, aEntry.tripId);
        // TripPurpose is read through Identifiable, so the flag is sent as its getId value.
        final Identifiable flag = aEntry.flag;
        if (flag != null) {
            // Added through the URL builder, whose putParam skips a null id.
            request.urlBuilder.addParam(LogbookEntry.LogbookField.logflag, flag.getId());
        }
        // The execute result is ignored; this method returns nothing to the caller.
        request.execute();
    }

}
