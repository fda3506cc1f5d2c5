/*
 * Builds update values for the odometer column of a vehicle row, with the request's number scaled
 * down before it is written.
 */
package com.obsatro.business.logbook.database;

import com.obsatro.business.commons.database.EntityValues;
import com.obsatro.business.vehicle.requests.UpdateOdometerRequest;

public final class UpdateOdometerValues extends EntityValues {

  final VehicleTable table;

  final UpdateOdometerRequest request;

  public UpdateOdometerValues(VehicleTable table, String tableName,
      UpdateOdometerRequest request) {
    super(tableName);
    this.table = table;
    this.request = request;
  }

  @Override
  protected void fillValues() {
    // A null odometer puts nothing, so the update carries no odometer value.
    if (request.odometer != null) {
      // Long division drops the remainder, so 12399 becomes 123.
      Long odometer = request.odometer / 100L;
      putLong(UpdateOdometerRequest.UpdateOdometerField.odometer, odometer);
    }
  }
}
