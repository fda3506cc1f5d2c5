package com.obsatro.business.commons.model;

/**
 * Marks a field enum whose entities are requested without a column filter.
 */
public interface AllColumns {
}
