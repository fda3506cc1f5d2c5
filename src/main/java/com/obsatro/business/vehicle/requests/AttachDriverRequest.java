package com.obsatro.business.vehicle.requests;

/**
 * Carries the data for attaching a driver to a vehicle; driverName and driverTelMobile are stored but
 * attachDriver sends only driverNo and objectUid.
 */
public final class AttachDriverRequest {
    public final String driverNo;
    public final String objectUid;
    public final String driverName;
    public final String driverTelMobile;

    public AttachDriverRequest(final String objectUid, final String driverNo, final String driverName, final String driverTelMobile) {
        this.driverNo = driverNo;
        this.objectUid = objectUid;
        this.driverName = driverName;
        this.driverTelMobile = driverTelMobile;
    }

    /**
     * Constant names are the request parameter names and must keep this exact lower-case spelling.
     */
    public enum AttachDriverField {
        objectuid, driverno
    }
}
