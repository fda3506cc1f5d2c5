/*
 * Holds an object UID and a target trip purpose; updateLogbookMode sends the purpose's code as
 * logbook_mode and the UID through QueryParam.objectuid.
 */
package com.obsatro.business.vehicle.requests;

import com.obsatro.business.commons.model.TripPurpose;

public final class UpdateLogbookModeRequest {
    public final TripPurpose logbookMode;
    public final String objectUid;

    public UpdateLogbookModeRequest(final String objectUid, final TripPurpose tripMode) {
        logbookMode = tripMode;
        this.objectUid = objectUid;
    }

    public enum UpdateLogbookModeField {
        objectuid, logbook_mode
    }
}
