package com.obsatro.business.vehicle.requests;

/**
 * Carries the data for a vehicle report update; all four fields are sent as they are, including
 * null ones.
 */
public final class UpdateVehicleRequest {
    public final String objectUid;
    public final String identNumber;
    public final String registrationDate;
    public final String licensePlateNumber;

    /**
     * The parameter order differs from the field order, so callers must pass arguments by position
     * exactly as declared.
     */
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
