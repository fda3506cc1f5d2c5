/*
 * Fetches the history of one trip from the logbook service by trip id and returns it converted to
 * a list by MapUtils.toList.
 */
package com.obsatro.business.logbook.tasks;

import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.commons.util.MapUtils;

public class LoadTripHistoryTask extends Task {

    /**
     * Passed unchanged to getLogbookHistory.
     */
    private final String tripId;

    public LoadTripHistoryTask(String tripId) {
        this.tripId = tripId;
    }

    @Override
    protected final Object doInBackground() {
        final LogbookAppService logbookAppService = (LogbookAppService) service;
        return MapUtils.toList(logbookAppService.logbookService.getLogbookHistory(this.tripId));
    }
}
