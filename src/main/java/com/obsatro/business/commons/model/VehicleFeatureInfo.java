/*
 * Holds one feature row of a vehicle; getId returns objectUid, and VehicleFeatureField lists the
 * columns VehicleFeatureDeserializer reads.
 */
package com.obsatro.business.commons.model;

public final class VehicleFeatureInfo implements Identifiable {

    public String objectNo;

    public String objectUid;

    public String feature;

    public Integer volumeMax;

    public Integer volumeUsed;

    @Override
    public final String getId() {
        return objectUid;
    }

    public enum VehicleFeatureField {
        objectno, objectuid, feature, volume_max, volume_used
    }
}
