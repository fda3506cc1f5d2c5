package com.obsatro.business.commons.ui;

import com.obsatro.business.commons.model.Identifiable;

/**
 * Possible fields in the list.
 *
 * @param <ENTITY> the entity in process.
 */
public final class FieldSet<ENTITY extends Identifiable> {

    /**
     * The list of used fields.
     */
    public final String[] fields;

    /**
     * Creates the field set.
     *
     * @param fields the fields.
     */
    public FieldSet(String... fields) {
        // The array is stored as given, without a copy.
        this.fields = fields;
    }

}
