package com.obsatro.business.vehicle.requests;

/**
 * Carries the data for a vehicle report update; all four fields are sent, and null ones are left
 * out of the query.
 */
public final class UpdateVehicleRequest {
    public final String objectUid;
    public final String identNumber;
    public final String registrationDate;
    public final String licensePlateNumber;

    public UpdateVehicleRequest(final String objectUid, final String identNumber, final String registrationDate, final String licensePlateNumber) {
        this.identNumber = identNumber;
        this.objectUid = objectUid;
        this.licensePlateNumber = licensePlateNumber;
        this.registrationDate = registrationDate;
    }

    /**
     * Constant names are the parameter names sent with updateVehicle.
     */
    public enum UpdateVehicleField {
        objectuid, identnumber, registrationdate, licenseplatenumber
    }
}
