package com.obsatro.business.logbook.ui;

import com.obsatro.business.commons.model.Identifiable;

/**
 * A header item in a list of vehicles.
 */
public final class VehicleListHeader implements Identifiable {

    /**
     * Whether the vehicles under this header can be assigned.
     */
    public enum Assignability {
        /**
         * This vehicle is assignable.
         */
        ASSIGNABLE,

        /**
         * This vehicle is not assignable.
         */
        NOT_ASSIGNABLE
    }

    /**
     * Shown as the section title.
     */
    public final String label;
    public final Assignability state;


    public VehicleListHeader(final String label, final Assignability state) {

        this.label = label;
        this.state = state;
    }

    @Override
    public String getId() {

        // The id comes from the state, so every header with the same assignability has the same
        // id.
        return this.state.name();
    }
}
