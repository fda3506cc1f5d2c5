package com.obsatro.business.logbook.tasks;

import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.commons.tasks.ResultLoader.KeyValue;
import com.obsatro.business.logbook.model.TripSuggestions;
import com.obsatro.business.logbook.model.LogbookSummary;

/**
 * Pairs a trip with the recent purposes, contacts and mode to offer, or with the empty suggestions
 * if there are none.
 */
public final class LoadSuggestionsTask extends Task {

    private final TripEntry selection;

    public LoadSuggestionsTask(TripEntry selection) {
        this.selection = selection;
    }

    @Override
    protected final Object doInBackground() {
        // Expects a non-null summary with non-null lists; a null one throws below, whereas
        // LoadTripTask falls back to EMPTY.
        LogbookSummary summary =
                (LogbookSummary) new LoadRecentEntriesTask(selection).runWith(service);

        // Empty results map to the shared EMPTY suggestions instead of ones built from empty lists.
        boolean hasRecentToDisplay =
                summary.mode != null || summary.purposes.size() > 0
                        || summary.contacts.size() > 0;
        TripSuggestions suggestions =
                (hasRecentToDisplay)
                        ? new TripSuggestions(summary.purposes, summary.contacts, summary.mode)
                        : TripSuggestions.EMPTY;

        // The key is the selection passed in, so a result can be matched to the trip it belongs
        // to.
        return new KeyValue<TripEntry, TripSuggestions>(selection, suggestions);
    }

}
