/*
 * Pairs a trip with its suggestions. The id is the trip's tripId, so trip must be non-null. The
 * trip is fixed, while suggestions can be replaced after construction.
 */
package com.obsatro.business.logbook.model;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.TripEntry;

/**
 * A {@link TripEntry} with additional information
 * 
 *
 */
public final class LogbookItem implements Identifiable {
    
    public final TripEntry trip;
    public TripSuggestions suggestions;

    public LogbookItem(final TripEntry trip, final TripSuggestions suggestions) {
        super();
        this.trip = trip;
        this.suggestions = suggestions;
    }

    @Override
    public String getId() {
        return trip.tripId;
    }
}
