package com.obsatro.business.logbook.model;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.TripEntry;

/**
 * A {@link TripEntry} with additional information
 * 
 *
 */
public final class LogbookItem implements Identifiable {
    
    public final TripEntry vehicle;
    public TripSuggestions details;

    public LogbookItem(final TripEntry v, final TripSuggestions l) {
        super();
        vehicle = v;
        details = l;
    }

    @Override
    public String getId() {
        // The identifier is the trip ID of the wrapped entry.
        return vehicle.tripId;
    }
}
