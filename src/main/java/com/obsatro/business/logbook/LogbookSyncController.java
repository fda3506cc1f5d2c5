/*
 * A ResultLoader that runs LoadSuggestionsTask on LogbookAppService. LogbookListFragment finds it
 * by tag, adds its AdapterObserver to the listeners and releases it after reloads, appends and
 * saves.
 */
package com.obsatro.business.logbook;

import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.tasks.ResultLoader;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.logbook.tasks.LoadSuggestionsTask;
import com.obsatro.business.logbook.tasks.LogbookAppService;

public final class LogbookSyncController extends ResultLoader {
    public static LogbookSyncController newInstance() {
        return new LogbookSyncController();
    }

    @Override
    protected final Task createTask(Object state) {
        TripEntry entry = (TripEntry) state;
        return new LoadSuggestionsTask(entry);
    }

    @Override
    public final Class<LogbookAppService> getServiceClass() {
        return LogbookAppService.class;
    }
}
