/*
 * Turns one row into a VehicleFeatureInfo holding the object number and UID, a feature string, and
 * the maximum and used volume.
 */
package com.obsatro.business.commons.model;

import com.obsatro.business.commons.tasks.Converter;
import com.obsatro.business.commons.tasks.RowReader;

public final class VehicleFeatureDeserializer implements Converter {

    @Override
    public final Object convert(final RowReader reader) {
        final VehicleFeatureInfo vehicleFeatureInfo = new VehicleFeatureInfo();
        vehicleFeatureInfo.objectUid = reader.getString(VehicleFeatureInfo.VehicleFeatureField.objectuid);
        vehicleFeatureInfo.objectNo = reader.getString(VehicleFeatureInfo.VehicleFeatureField.objectno);
        vehicleFeatureInfo.feature = reader.getString(VehicleFeatureInfo.VehicleFeatureField.feature);
        // getInteger's result goes into Integer fields, so nothing is unboxed here, unlike the int
        // assignment in VehicleLogbookDeserializer.
        vehicleFeatureInfo.volumeMax = reader.getInteger(VehicleFeatureInfo.VehicleFeatureField.volume_max);
        vehicleFeatureInfo.volumeUsed = reader.getInteger(VehicleFeatureInfo.VehicleFeatureField.volume_used);
        return vehicleFeatureInfo;
    }
}
