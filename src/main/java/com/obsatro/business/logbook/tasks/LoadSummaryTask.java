package com.obsatro.business.logbook.tasks;

import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.commons.tasks.ResultLoader.KeyValue;
import com.obsatro.business.logbook.model.LogbookFilter2;
import com.obsatro.business.logbook.model.LogbookSummary;

/**
 * Pairs a trip with the recent purposes, contacts and location to offer, or with the empty filter
 * if there are none.
 */
public final class LoadSummaryTask extends Task {

    private final TripEntry selection;

    public LoadSummaryTask(TripEntry selection) {
        this.selection = selection;
    }

    @Override
    protected final Object doInBackground() {
        LogbookSummary summary =
                (LogbookSummary) new LoadRecentEntriesTask(selection).runWith(service);

        // Empty results map to the shared EMPTY filter instead of a filter built from empty lists.
        boolean hasRecentToDisplay =
                summary.location != null || summary.purposes.size() > 0
                        || summary.contacts.size() > 0;
        LogbookFilter2 logbookFilter =
                (hasRecentToDisplay)
                        ? new LogbookFilter2(summary.purposes, summary.contacts, summary.location)
                        : LogbookFilter2.EMPTY;

        return new KeyValue<TripEntry, LogbookFilter2>(selection, logbookFilter);
    }

}
