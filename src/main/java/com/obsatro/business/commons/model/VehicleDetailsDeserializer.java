/*
 * Turns one row into a VehicleDetails with four string columns and two enums; convert only
 * delegates to the static readVehicleDetails.
 */
package com.obsatro.business.commons.model;

import com.obsatro.business.commons.tasks.Converter;
import com.obsatro.business.commons.tasks.RowReader;

public final class VehicleDetailsDeserializer implements Converter {

    public static VehicleDetails readVehicleDetails(final RowReader reader) {
        final VehicleDetails vehicleDetails = new VehicleDetails();
        vehicleDetails.identNumber = reader.getString(VehicleDetails.VehicleDetailsField.identnumber);
        vehicleDetails.licensePlateNumber = reader.getString(VehicleDetails.VehicleDetailsField.licenseplatenumber);
        vehicleDetails.objectUid = reader.getString(VehicleDetails.VehicleDetailsField.objectuid);
        // These two use getEnumOrDefault, not getEnumByIdOrDefault; VehicleColor and VehicleType
        // both return name() from getId, and the defaults passed are blue and car.
        vehicleDetails.vehicleColor = reader.getEnumOrDefault(VehicleDetails.VehicleDetailsField.vehiclecolor, VehicleColor.blue);
        vehicleDetails.vehicleType = reader.getEnumOrDefault(VehicleDetails.VehicleDetailsField.vehicletype, VehicleType.car);
        vehicleDetails.registrationDate = reader.getString(VehicleDetails.VehicleDetailsField.registrationdate);
        return vehicleDetails;
    }

    @Override
    public final Object convert(final RowReader reader) {
        return readVehicleDetails(reader);
    }
}
