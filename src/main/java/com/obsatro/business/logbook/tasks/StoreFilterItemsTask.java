/*
 * Persists the given filter items through LogbookContext.update, passing null for every other
 * field, and returns null.
 */
package com.obsatro.business.logbook.tasks;

import android.content.Context;

import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.logbook.LogbookContext;
import com.obsatro.business.logbook.ui.filter.FilterItem;

import java.util.List;

public final class StoreFilterItemsTask extends Task {
    private final List<FilterItem<?>> items;

    public StoreFilterItemsTask(List<FilterItem<?>> items) {
        this.items = items;
    }

    @Override
    public final Object doInBackground() {
        final Context context = ((LogbookAppService) service).getApplicationContext();
        // Uses the application context of the service, and the filter items go in the last
        // position of update.
        LogbookContext.update(context, null, null, null, null, null, this.items);
        return null;
    }
}
