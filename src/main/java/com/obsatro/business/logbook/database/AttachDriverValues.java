package com.obsatro.business.logbook.database;

import com.obsatro.business.commons.database.EntityValues;
import com.obsatro.business.commons.model.ObjectSummary;
import com.obsatro.business.vehicle.requests.AttachDriverRequest;

/**
 * Writes the request's driver number, driver name and mobile number into the three driver columns of a
 * vehicle row.
 */
public final class AttachDriverValues extends EntityValues {

  final VehicleTable table;

  final AttachDriverRequest request;

  public AttachDriverValues(VehicleTable table, String tableName,
      AttachDriverRequest request) {
    super(tableName);
    this.table = table;
    this.request = request;
  }

  @Override
  protected void fillValues() {
    putString(ObjectSummary.ObjectSummaryField.driver, request.driverNo);
    putString(ObjectSummary.ObjectSummaryField.drivername, request.driverName);
    putString(ObjectSummary.ObjectSummaryField.drivertelmobile, request.driverTelMobile);
  }
}
