/*
 * Filter item holding a location string, which FilterButtonAdapter shows as button text.
 */
package com.obsatro.business.logbook.ui.filter;

public final class LocationFilterItem extends FilterItem<String> {
    public LocationFilterItem(String value) {
        super(value);
    }
}
