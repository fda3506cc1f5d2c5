/*
 * Copies the request's ident number, registration date and license plate number into the matching
 * vehicle columns. The object uid is not written, so VehicleTable.save selects the row by uid in
 * its where clause.
 */
package com.obsatro.business.logbook.database;

import com.obsatro.business.commons.database.EntityValues;
import com.obsatro.business.vehicle.requests.UpdateVehicleRequest;
import com.obsatro.business.vehicle.requests.UpdateVehicleRequest.UpdateVehicleField;

public final class UpdateVehicleValues extends EntityValues {

  final VehicleTable table;

  final UpdateVehicleRequest request;

  public UpdateVehicleValues(VehicleTable table, String tableName, UpdateVehicleRequest request) {
    super(tableName);
    this.table = table;
    this.request = request;
  }

  @Override
  protected void fillValues() {
    putString(UpdateVehicleField.identnumber, request.identNumber);
    putString(UpdateVehicleField.registrationdate, request.registrationDate);
    putString(UpdateVehicleField.licenseplatenumber, request.licensePlateNumber);
  }
}
