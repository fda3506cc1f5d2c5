package com.obsatro.business.logbook.tasks;

import java.util.List;

import com.obsatro.business.commons.model.TimeDirection;
import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.logbook.database.TripTable;
import com.obsatro.business.logbook.LogbookListFragment.ListType;
import com.obsatro.business.logbook.model.TripSuggestions;
import com.obsatro.business.logbook.model.LogbookSummary;
import com.obsatro.business.logbook.model.LogbookItem;
import com.obsatro.business.logbook.ui.filter.FilterItem;

/**
 * Looks up one trip (by id, or the first matching the query when no id is given) and pairs it with
 * the contact, purpose and mode suggestions from nearby trips.
 */
public class LoadTripTask extends Task {
	/**
	 * These query parameters are always null here, so the fallback query runs with only the
	 * filters applied.
	 */
	private final String objectUid = null;
    private final String driverNo = null;
    private final ListType listType = null;
    private final String excludedTripId = null;
    private final Long createdOn = null;
    private final TimeDirection direction = null;
	private final String tripId;
	/**
	 * Never assigned anything but null, so the fallback query has no reference time either.
	 */
	private final Long referenceTime;
    private final List<FilterItem<?>> filters;
    
	public LoadTripTask(String tripId, List<FilterItem<?>> filters) {
		this.tripId = tripId;
        this.referenceTime = null;
        this.filters = filters;
	}

	/**
	 * The byte argument is ignored; this overload behaves exactly like the two-argument
	 * constructor.
	 */
	public LoadTripTask(String tripId, List<FilterItem<?>> filters, byte ignored) {
		this(tripId, filters);
	}

	@Override
	protected final Object doInBackground() {
		TripEntry record = null;
		
		// With no id, the first row of a one-row query stands in for the record; an empty result
		// yields null.
		if (tripId == null) {
        	final List<TripEntry> list = ((LogbookAppService) service).database.tripTable.queryTrips(objectUid, driverNo, direction, referenceTime, 1, listType, createdOn, excludedTripId, filters);
        	
        	if (list.size() > 0) {
        		record = list.get(0);
        	}
		} else {
			record = ((LogbookAppService) service).database.tripTable.findOne(TripTable.SELECT_BY_TRIP_ID, tripId);
		}

		// Null means no record was found; callers get null rather than a LookupResult.
		if (record == null) {
			return null;
		}

		// The neighbour lookup runs synchronously inside this background task, so the result is
		// complete when returned.
		LoadRecentEntriesTask loadTask = new LoadRecentEntriesTask();
		LogbookAppService appService = (LogbookAppService) service;
		// The selection must be set before runWith, since it is the trip whose neighbours are
		// searched.
		loadTask.setSelection(record);
		LogbookSummary summary = (LogbookSummary) loadTask.runWith(appService);
		// A null summary still produces a result, with the EMPTY suggestions in place of
		// suggestions from nearby trips.
		TripSuggestions suggestions = summary == null ? TripSuggestions.EMPTY
				: new TripSuggestions(summary.purposes, summary.contacts, summary.mode);
		// The trip and its suggestions travel together; suggestions are never null at this point.
		return new LogbookItem(record, suggestions);
	}
}
