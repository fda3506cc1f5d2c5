/*
 * Holds the object UID and driver number that detachDriver sends; the constructor takes objectUid
 * before driverNo.
 */
package com.obsatro.business.vehicle.requests;

public final class DetachDriverRequest {
    public final String driverNo;
    public final String objectUid;

    public DetachDriverRequest(final String objectUid, final String driverNo) {
        this.driverNo = driverNo;
        this.objectUid = objectUid;
    }

    public enum DetachDriverField {
        objectuid, driverno
    }
}
