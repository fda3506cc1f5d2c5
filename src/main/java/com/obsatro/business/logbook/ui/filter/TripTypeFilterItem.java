/*
 * Filter item holding a TripPurpose, from which FilterButtonAdapter picks business, private or
 * commute layout.
 */
package com.obsatro.business.logbook.ui.filter;

import com.obsatro.business.commons.model.TripPurpose;

public final class TripTypeFilterItem extends FilterItem<TripPurpose> {
    public TripTypeFilterItem(TripPurpose value) {
        super(value);
    }
}
