package com.obsatro.business.commons.model;

import java.io.Serializable;

/**
 * Entity which indicates a position fix.
 */
public final class PositionFix extends BaseEntity implements Serializable {

    /**
     * Epoch milliseconds, taken from pos_time_in_ms or parsed from time by the reader.
     */
    public long timeMs;

    public String time;

    /** The position of the vehicle, might be <code>null</code>. */
    public GeoPoint position;

    /** The last recorded speed, might be <code>null</code>. */
    public Integer speed;

    /** The last recorded course, might be <code>null</code>. */
    public Integer course;

    /**
     * Constant names are the column names read by PositionDeserializer.
     */
    public enum PositionField {
        pos_time, pos_time_in_ms, latitude, longitude, speed, course
    }
}
