package com.obsatro.business.commons.model;

import java.io.Serializable;

/*
 * Interface for accessing the IDs of entities.
 */
public interface Identifiable extends Serializable {

    /**
     * The id that keys the result maps.
     */
    public String getId();
}
