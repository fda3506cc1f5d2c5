package com.obsatro.business.logbook.model;

import com.obsatro.business.commons.model.TimeDirection;
import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.logbook.ui.filter.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Trips split into the page before and the page after a reference time plus the filter fields
 * shown for them.
 */
public final class LogbookState {
    
    public final TimeDirection direction;
    public final List<TripEntry> pastItems;
    public final List<TripEntry> futureItems;
    public final boolean rebuildList;
    public final List<FilterItem<?>> fields;

    public LogbookState(final TimeDirection direction, final List<TripEntry> past, final List<TripEntry> future,
            final List<FilterItem<?>> fieldList, boolean rebuildList) {
        super();
        this.direction = direction;
        fields = fieldList;
        pastItems = past;
        futureItems = future;
        this.rebuildList = rebuildList;
    }

    /**
     * Returns a new list with future trips first, then past ones; changing it leaves both
     * source lists untouched.
     */
    public List<TripEntry> allItems() {
        List<TripEntry> all = new ArrayList<TripEntry>(futureItems.size() + pastItems.size());
        all.addAll(futureItems);
        all.addAll(pastItems);
        return all;
    }
}
