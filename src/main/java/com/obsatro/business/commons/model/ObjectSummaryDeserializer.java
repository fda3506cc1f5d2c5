/*
 * Turns one row into an ObjectSummary, copying each column named by ObjectSummaryField into its
 * field. Unlike DriverDeserializer it never returns null, even when the key columns are empty.
 * convert only delegates to the static readObjectSummary.
 */
package com.obsatro.business.commons.model;

import com.obsatro.business.commons.tasks.Converter;
import com.obsatro.business.commons.tasks.RowReader;

public final class ObjectSummaryDeserializer implements Converter {

    public static ObjectSummary readObjectSummary(final RowReader reader) {
        // Every field of ObjectSummary is set below, so nothing keeps a value from a constructor.
        final ObjectSummary objectSummary = new ObjectSummary();
        // deleted is true only when the reader's isNull reports false for the column and the
        // integer is not zero.
        objectSummary.deleted = !reader.isNull(ObjectSummary.ObjectSummaryField.deleted) && reader.getInteger(ObjectSummary.ObjectSummaryField.deleted) != 0;
        objectSummary.driverName = reader.getString(ObjectSummary.ObjectSummaryField.drivername);
        objectSummary.driver = reader.getString(ObjectSummary.ObjectSummaryField.driver);
        objectSummary.driverTelMobile = reader.getString(ObjectSummary.ObjectSummaryField.drivertelmobile);
        objectSummary.objectName = reader.getString(ObjectSummary.ObjectSummaryField.objectname);
        objectSummary.objectNo = reader.getString(ObjectSummary.ObjectSummaryField.objectno);
        // objectUid is what getId returns, so this column gives the summary its identifier.
        objectSummary.objectUid = reader.getString(ObjectSummary.ObjectSummaryField.objectuid);
        // odometer is a boxed Long; a null here is what DistanceUnit's format methods show as the
        // not-available text.
        objectSummary.odometer = reader.getLong(ObjectSummary.ObjectSummaryField.odometer);
        // getCoordinate reads latitude and longitude together into a single GeoPoint, not two
        // separate fields.
        objectSummary.geoPoint = reader.getCoordinate(ObjectSummary.ObjectSummaryField.latitude_mdeg, ObjectSummary.ObjectSummaryField.longitude_mdeg);
        objectSummary.posText = reader.getString(ObjectSummary.ObjectSummaryField.postext);
        // How a missing or unknown trip mode maps to UNKNOWN is decided by getEnumByIdOrDefault.
        objectSummary.tripMode = reader.getEnumByIdOrDefault(ObjectSummary.ObjectSummaryField.tripmode, TripPurpose.UNKNOWN);
        return objectSummary;
    }

    @Override
    public final Object convert(final RowReader reader) {
        return readObjectSummary(reader);
    }
}
