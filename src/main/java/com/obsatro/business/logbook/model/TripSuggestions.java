/*
 * Suggested purposes, contacts and trip mode for a trip. All three fields stay public and mutable
 * after construction.
 */
package com.obsatro.business.logbook.model;

import com.obsatro.business.commons.model.TripPurpose;
import com.obsatro.business.logbook.model.LogbookSummary.TimedValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Additional information of a {@link TripEntry}
 * 
 *
 */
public final class TripSuggestions implements Serializable {

    public List<TimedValue<String>> purposes;
    public List<TimedValue<String>> contacts;
    public TripPurpose mode;

    /**
     * One shared instance with empty lists and no mode. Its lists and fields are mutable, so any
     * change made through EMPTY reaches every holder of it.
     */
    public static final TripSuggestions EMPTY = new TripSuggestions(new ArrayList<TimedValue<String>>(),
            new ArrayList<TimedValue<String>>(), null);

    public TripSuggestions(List<TimedValue<String>> purposes, List<TimedValue<String>> contacts, TripPurpose mode) {
        super();
        this.purposes = purposes;
        this.contacts = contacts;
        this.mode = mode;
    }
}
