/*
 * Gives each instance a string ID from one static counter shared by all subclasses, so the first
 * is "0", the next "1".
 */
package com.obsatro.business.commons.model;

/**
 * An entity with auto-generated IDs.
 *
 */
public class BaseEntity implements Identifiable {

    private static int instanceCount;

    private String id;

    {
        id = String.valueOf(instanceCount++);
    }

    public final String getId() {
        return id;
    }
}
