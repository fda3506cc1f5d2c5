package com.obsatro.business.commons.model;

import java.io.Serializable;

/**
 * Entity which indicates object/vehicle basics like driver identification and
 * odometer.
 */
public final class ObjectSummary implements Identifiable, Serializable {

    /** The vehicle identification. */
    public String objectNo;

    /** The human readable name of the vehicle, might be <code>null</code>. */
    public String objectName;

    /** The driver of the vehicles, might be <code>null</code>. */
    public String driver;

    /** The vehicle UID. */
    public String objectUid;

    /** The current odometer reading, might be <code>null</code>. */
    public Long odometer;

    /** The driver name, might be <code>null</code>. */
    public String driverName;

    /** The driver phone number, might be <code>null</code>. */
    public String driverTelMobile;

    /** <code>true</code> if the vehicle is deleted, <code>false</code> otherwise. */
    public Boolean deleted;

    public String posText;

    public GeoPoint geoPoint;

    public TripPurpose tripMode;

    /**
     * The UID is the id, so the summary maps are keyed by objectUid.
     */
    @Override
    public final String getId() {
        return objectUid;
    }

    /**
     * @return a short, human-readable, non-unique name for this entity
     */
    public final String getDisplayName() {
        // A null part shows up as the text "null", for example "12 - null".
        return new StringBuilder().append(objectNo).append(" - ").append(objectName).toString();
    }

    @Override
    public final String toString() {
        return "objectUid: " + objectUid + ", name: " + getDisplayName();
    }

    /** Describes all columns which are related to object summary entity. */
    public enum ObjectSummaryField {
        /**
         * Constant names are the column names; coordinates come in millidegree columns.
         */
        objectno, objectname, objectuid, deleted, odometer, driver, drivername, drivertelmobile, postext, latitude_mdeg, longitude_mdeg, tripmode
    }
}
