/*
 * Builds the values of one full vehicle row from a summary and optional details and logbook info.
 * It writes the same columns, in the same way, as VehicleRowValues. The summary is dereferenced
 * for every one of its columns, so it must not be null. The details and logbook groups are skipped
 * as a whole when their object is null, and _id is never written.
 */
package com.obsatro.business.logbook.database;

import com.obsatro.business.commons.database.EntityValues;
import com.obsatro.business.commons.model.ObjectSummary;
import com.obsatro.business.commons.model.VehicleDetails;
import com.obsatro.business.commons.model.VehicleLogbookInfo;

public final class VehicleValues extends EntityValues {

  final VehicleTable table;

  final ObjectSummary summary;

  final VehicleDetails details;

  final VehicleLogbookInfo logbookInfo;

  public VehicleValues(VehicleTable table, String tableName, ObjectSummary summary,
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
    // putCoordinate splits the single geo point across the latitude_mdeg and longitude_mdeg
    // columns.
    putCoordinate(ObjectSummary.ObjectSummaryField.latitude_mdeg,
        ObjectSummary.ObjectSummaryField.longitude_mdeg, summary.geoPoint);
    putString(ObjectSummary.ObjectSummaryField.objectname, summary.objectName);
    putString(ObjectSummary.ObjectSummaryField.objectno, summary.objectNo);
    // The object uid is written along with the other columns, so it must satisfy the table's
    // UNIQUE NOT NULL rule on insert.
    putString(ObjectSummary.ObjectSummaryField.objectuid, summary.objectUid);
    putLong(ObjectSummary.ObjectSummaryField.odometer, summary.odometer);
    putString(ObjectSummary.ObjectSummaryField.postext, summary.posText);
    putEntityId(ObjectSummary.ObjectSummaryField.tripmode, summary.tripMode);
    // Null details put none of the five registration and type columns.
    if (details != null) {
      putString(VehicleDetails.VehicleDetailsField.registrationdate, details.registrationDate);
      putString(VehicleDetails.VehicleDetailsField.identnumber, details.identNumber);
      putString(VehicleDetails.VehicleDetailsField.licenseplatenumber, details.licensePlateNumber);
      putEntityId(VehicleDetails.VehicleDetailsField.vehiclecolor, details.vehicleColor);
      putEntityId(VehicleDetails.VehicleDetailsField.vehicletype, details.vehicleType);
    }
    // Null logbook info leaves can_update_logbook_mode out of the values.
    if (logbookInfo != null) {
      putBoolean(VehicleLogbookInfo.VehicleLogbookField.can_update_logbook_mode,
          logbookInfo.canUpdateLogbookMode);
    }
  }
}
