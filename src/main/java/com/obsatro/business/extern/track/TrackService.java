/*
 * Fetches position fixes of one object over a time range, returned as a map keyed by string.
 */
package com.obsatro.business.extern.track;

import com.obsatro.business.commons.model.PositionDeserializer;
import com.obsatro.business.commons.model.PositionFix;
import com.obsatro.business.extern.core.ExternAction;
import com.obsatro.business.extern.core.QueryParam;
import com.obsatro.business.extern.core.Request;
import com.obsatro.business.extern.core.RequestFactory;
import com.obsatro.business.extern.core.Session;

import java.util.LinkedHashMap;

public final class TrackService extends RequestFactory {

    /**
     * One position deserializer is shared by all track requests.
     */
    private final PositionDeserializer trackParser = new PositionDeserializer();


    public TrackService(final Session aSession) {
        super(aSession);
    }

    /**
     * Sets the start and end range first, then adds the object uid, and builds the request with
     * the showTracks action and PositionFix.PositionField columns.
     */
    public final LinkedHashMap<String, PositionFix> getTracks(long aStartTime, long aEndTime, String aObjectUid) {
        final Request request = newEntityRequest(ExternAction.showTracks, trackParser, PositionFix.PositionField.class);
        return request.setRange(aStartTime, aEndTime).putParam(QueryParam.objectuid, aObjectUid).<LinkedHashMap<String, PositionFix>>execute();
    }
}
