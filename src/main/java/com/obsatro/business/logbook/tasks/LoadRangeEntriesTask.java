/*
 * Loads a limited batch of trip entries for one vehicle from the local trip table, before and/or
 * after a reference time, and wraps them in a LogbookState. The requested TimeDirection decides
 * which queries run. PAST, FUTURE and PAST_OR_FUTURE run the matching ones, and any other value
 * leaves both lists empty. Both queries share the vehicle, list type, creation time, trip id,
 * filters and a limit of 10. They use the driver number currently stored in LogbookContext.
 */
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
    private final String objectUid;
    private final TimeDirection direction;
    /**
     * The time from which the queries page; null in the short constructor.
     */
    private final Long referenceTime;
    private final Long createdOn;
    private final ListType listType;
    private final String tripId;
    /**
     * Fixed at 10 by the constructor and passed to each query.
     */
    private final int limit;
    private final List<FilterItem<?>> filterItems;
    /**
     * Passed through unchanged to the resulting LogbookState.
     */
    private final boolean rebuildList;

    /**
     * Loads past entries only, with no reference time and no trip id.
     */
    public LoadRangeEntriesTask(String objectUid, ListType listType, Long createdOn, List<FilterItem<?>> filterItems, boolean rebuildList) {
        this(objectUid, null, listType, TimeDirection.PAST, createdOn, null, filterItems, rebuildList);
    }

    /**
     * Initialises the task to load entries in the given direction.
     *
     * @param listType to apply on the set of trips
     */
    public LoadRangeEntriesTask(final String objectUid, final Long referenceTime, final ListType listType, final TimeDirection direction, final Long createdOn, final String tripId,
                                final List<FilterItem<?>> filterItems, final boolean rebuildList) {
        this.direction = direction;
        this.objectUid = objectUid;
        this.referenceTime = referenceTime;
        this.listType = listType;
        this.limit = 10;
        this.createdOn = createdOn;
        this.tripId = tripId;
        this.filterItems = filterItems;
        this.rebuildList = rebuildList;
    }

    /**
     * The direction argument is passed to queryTrips instead of the field, so PAST_OR_FUTURE
     * splits into one PAST query and one FUTURE query.
     */
    private List<TripEntry> loadEntries(TimeDirection direction, String driverNo) {
        return ((LogbookAppService) service).database.tripTable.queryTrips(objectUid, driverNo, direction, referenceTime, limit, listType, createdOn, tripId, filterItems);
    }

    @Override
    protected final Object doInBackground() {
        final Context context = ((LogbookAppService) service).getApplicationContext();
        final LogbookContext logbookContext = new LogbookContext(context);

        final List<TripEntry> pastEntries;
        final List<TripEntry> futureEntries;

        if (direction == TimeDirection.PAST || direction == TimeDirection.PAST_OR_FUTURE) {
            pastEntries = loadEntries(TimeDirection.PAST, logbookContext.driverNo);
        } else {
            pastEntries = new ArrayList<>(0);
        }

        if (direction == TimeDirection.FUTURE || direction == TimeDirection.PAST_OR_FUTURE) {
            futureEntries = loadEntries(TimeDirection.FUTURE, logbookContext.driverNo);

            // Future entries are re-sorted by end time, newest first; for example, end times 100,
            // 300, 200 become 300, 200, 100. Past entries keep the order that queryTrips returns.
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
                .append(" future entries for range indicator: '").append(direction).append("'");

        // Carries the requested direction, not the per-query directions, together with both lists.
        return new LogbookState(this.direction, pastEntries, futureEntries, filterItems, rebuildList);
    }
}
