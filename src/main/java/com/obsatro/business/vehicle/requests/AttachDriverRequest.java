package com.obsatro.business.vehicle.requests;

/**
 * Carries the data for attaching a driver to a vehicle; label and description are stored but
 * attachDriver sends only driverNo and objectUid.
 */
public final class AttachDriverRequest {
    public final String driverNo;
    public final String objectUid;
    public final String label;
    public final String description;

    public AttachDriverRequest(final String objectUid, final String driverNo, final String label, final String description) {
        this.driverNo = driverNo;
        this.objectUid = objectUid;
        this.label = label;
        this.description = description;
    }

    /**
     * Constant names are the request parameter names and must keep this exact lower-case spelling.
     */
    public enum AttachDriverField {
        objectuid, driverno
    }
}
