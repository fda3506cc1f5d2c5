package com.obsatro.business.logbook.tasks;

import android.content.Context;

import com.obsatro.business.commons.model.TimeDirection;
import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.logbook.LogbookContext;
import com.obsatro.business.logbook.LogbookListFragment.ListType;
import com.obsatro.business.logbook.model.LogbookState;
import com.obsatro.business.logbook.ui.filter.FilterItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoadRangeEntriesTask extends Task {
    private final String vehicleId;
    private final TimeDirection rangeIndicator;
    private final Long fromTime;
    private final Long toTime;
    private final ListType filter;
    private final String filterText;
    private final int limit;
    private final List<FilterItem<?>> displayItems;
    private final boolean includeOther;

    public LoadRangeEntriesTask(String vehicleId, ListType filter, Long toTime, List<FilterItem<?>> filterItems, boolean includeOther) {
        this(vehicleId, null, filter, TimeDirection.PAST, toTime, null, filterItems, includeOther);
    }

    /**
     * Initialises the task to load entries for the given range indicator.
     *
     * @param filter to apply on the set of trips
     */
    public LoadRangeEntriesTask(final String vehicleId, final Long fromTime, final ListType filter, final TimeDirection rangeIndicator, final Long toTime, final String searchText,
                                final List<FilterItem<?>> filterItems, final boolean includeOther) {
        this.rangeIndicator = rangeIndicator;
        this.vehicleId = vehicleId;
        this.fromTime = fromTime;
        this.filter = filter;
        this.limit = 10;
        this.toTime = toTime;
        this.filterText = searchText;
        this.displayItems = filterItems;
        this.includeOther = includeOther;
    }

    private List<TripEntry> loadEntries(TimeDirection direction, String userRole) {
        return ((LogbookAppService) service).database.tripTable.queryTrips(vehicleId, userRole, direction, fromTime, limit, filter, toTime, filterText, displayItems);
    }

    @Override
    protected final Object doInBackground() {
        final Context context = ((LogbookAppService) service).getApplicationContext();
        final LogbookContext logbookContext = new LogbookContext(context);

        final List<TripEntry> pastEntries;
        final List<TripEntry> futureEntries;

        if (rangeIndicator == TimeDirection.PAST || rangeIndicator == TimeDirection.PAST_OR_FUTURE) {
            pastEntries = loadEntries(TimeDirection.PAST, logbookContext.driverNo);
        } else {
            pastEntries = new ArrayList<>(0);
        }

        if (rangeIndicator == TimeDirection.FUTURE || rangeIndicator == TimeDirection.PAST_OR_FUTURE) {
            futureEntries = loadEntries(TimeDirection.FUTURE, logbookContext.driverNo);

            Collections.sort(futureEntries, new Comparator<TripEntry>() {
                @Override
                public int compare(final TripEntry lhs, final TripEntry rhs) {
                    return rhs.endTimeInMs.compareTo(lhs.endTimeInMs);
                }
            });

        } else {
            futureEntries = new ArrayList<TripEntry>(0);
        }
        this.getClass().getName();
        new StringBuilder("loaded ").append(pastEntries.size()).append(" past entries and ").append(futureEntries.size())
                .append(" future entries for range indicator: '").append(rangeIndicator).append("'");

        return new LogbookState(this.rangeIndicator, pastEntries, futureEntries, displayItems, includeOther);
    }
}
