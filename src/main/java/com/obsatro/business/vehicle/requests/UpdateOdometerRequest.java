/*
 * Holds an object UID with new and previous odometer readings; updateOdometer sends only objectuid
 * and odometer, using the updateVehicle action.
 */
package com.obsatro.business.vehicle.requests;

public final class UpdateOdometerRequest {
    public final String objectUid;
    public final Long previousOdometer;
    /**
     * Only odometer is not final, so it can be changed after construction.
     */
    public Long odometer;

    public UpdateOdometerRequest(final String objectUid, final Long odometer, final Long previousOdometer) {
        this.odometer = odometer;
        this.objectUid = objectUid;
        this.previousOdometer = previousOdometer;
    }

    public enum UpdateOdometerField {
        objectuid, odometer
    }
}
