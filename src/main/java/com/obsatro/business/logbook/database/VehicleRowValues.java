/*
 * Turns an ObjectSummary plus optional VehicleDetails and VehicleLogbookInfo into the values of
 * one vehicle row. The summary columns, including the object uid and the two coordinate columns,
 * are always put, so summary must not be null. The five details columns and the logbook flag are
 * put only when their source object is given. The column set is the same one VehicleTable's
 * upgrade writes for each vehicle.
 */
package com.obsatro.business.logbook.database;

import com.obsatro.business.commons.database.EntityValues;
import com.obsatro.business.commons.model.ObjectSummary;
import com.obsatro.business.commons.model.VehicleDetails;
import com.obsatro.business.commons.model.VehicleLogbookInfo;

/** {@link EntityValues} containing all inclusive vehicle information. */
public final class VehicleRowValues extends EntityValues {

  final VehicleTable table;

  final ObjectSummary summary;

  final VehicleDetails details;

  final VehicleLogbookInfo logbookInfo;

  public VehicleRowValues(VehicleTable table, String tableName, ObjectSummary summary,
      VehicleDetails details, VehicleLogbookInfo logbookInfo) {
    super(tableName);
    this.table = table;
    this.summary = summary;
    this.details = details;
    this.logbookInfo = logbookInfo;
  }

  @Override
  protected void fillValues() {
    putString(ObjectSummary.ObjectSummaryField.driver, summary.driver);
    putString(ObjectSummary.ObjectSummaryField.drivername, summary.driverName);
    putString(ObjectSummary.ObjectSummaryField.drivertelmobile, summary.driverTelMobile);
    // One geo point fills two columns, latitude_mdeg and longitude_mdeg.
    putCoordinate(ObjectSummary.ObjectSummaryField.latitude_mdeg,
        ObjectSummary.ObjectSummaryField.longitude_mdeg, summary.geoPoint);
    putString(ObjectSummary.ObjectSummaryField.objectname, summary.objectName);
    putString(ObjectSummary.ObjectSummaryField.objectno, summary.objectNo);
    putString(ObjectSummary.ObjectSummaryField.objectuid, summary.objectUid);
    putLong(ObjectSummary.ObjectSummaryField.odometer, summary.odometer);
    putString(ObjectSummary.ObjectSummaryField.postext, summary.posText);
    putEntityId(ObjectSummary.ObjectSummaryField.tripmode, summary.tripMode);
    // With null details, registration date, ident number, license plate, color and type are left
    // out of the values rather than set.
    if (details != null) {
      putString(VehicleDetails.VehicleDetailsField.registrationdate, details.registrationDate);
      putString(VehicleDetails.VehicleDetailsField.identnumber, details.identNumber);
      putString(VehicleDetails.VehicleDetailsField.licenseplatenumber, details.licensePlateNumber);
      putEntityId(VehicleDetails.VehicleDetailsField.vehiclecolor, details.vehicleColor);
      putEntityId(VehicleDetails.VehicleDetailsField.vehicletype, details.vehicleType);
    }
    // Likewise, a null logbook info leaves the can_update_logbook_mode column out.
    if (logbookInfo != null) {
      putBoolean(VehicleLogbookInfo.VehicleLogbookField.can_update_logbook_mode,
          logbookInfo.canUpdateLogbookMode);
    }
  }
}
