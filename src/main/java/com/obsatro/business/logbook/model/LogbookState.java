package com.obsatro.business.logbook.model;

import com.obsatro.business.commons.model.TimeDirection;
import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.logbook.ui.filter.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Trips split into selected and available lists plus the filter fields shown for them.
 */
public final class LogbookState {
    
    public final TimeDirection direction;
    public final List<TripEntry> availableItems;
    public final List<TripEntry> selectedItems;
    public final boolean readOnly;
    public final List<FilterItem<?>> fields;

    public LogbookState(final TimeDirection direction, final List<TripEntry> available, final List<TripEntry> selected,
            final List<FilterItem<?>> fieldList, boolean readOnly) {
        super();
        this.direction = direction;
        fields = fieldList;
        availableItems = available;
        selectedItems = selected;
        this.readOnly = readOnly;
    }

    /**
     * Returns a new list with selected trips first, then available ones; changing it leaves both
     * source lists untouched.
     */
    public List<TripEntry> allItems() {
        List<TripEntry> all = new ArrayList<TripEntry>(selectedItems.size() + availableItems.size());
        all.addAll(selectedItems);
        all.addAll(availableItems);
        return all;
    }
}
