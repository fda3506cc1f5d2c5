/*
 * Holds vehicle report data that VehicleDetailsDeserializer fills. getId returns objectUid, and
 * VehicleDetailsField names both the columns read and the objectuid filter parameter.
 */
package com.obsatro.business.commons.model;

import java.io.Serializable;

/**
 * Entity which indicates additional vehicle information.
 */
public final class VehicleDetails implements Identifiable, Serializable {

    public String identNumber;

    public String licensePlateNumber;

    public String objectUid;

    public VehicleType vehicleType;

    /**
     * Kept as the raw column string and never parsed as a date.
     */
    public String registrationDate;
    
    /** the color of the vehicle. */
    public VehicleColor vehicleColor;

    @Override
    public final String getId() {
        return objectUid;
    }

    public enum VehicleDetailsField {
        objectuid, vehicletype, vehiclecolor, licenseplatenumber, identnumber, registrationdate
    }
}
