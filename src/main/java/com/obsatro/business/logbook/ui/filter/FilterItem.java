/*
 * Base for filter entries, each holding one final value; Serializable, so serializing needs VALUE
 * serializable.
 */
package com.obsatro.business.logbook.ui.filter;

import java.io.Serializable;

public abstract class FilterItem<VALUE> implements Serializable {
    public final VALUE value;

    public FilterItem(VALUE value) {
        this.value = value;
    }
}
