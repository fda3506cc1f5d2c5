/*
 * Builds update values that set only the vehicle row's tripmode column from the request's logbook
 * mode, written through putEntityId; no other column is written here.
 */
package com.obsatro.business.logbook.database;

import com.obsatro.business.commons.database.EntityValues;
import com.obsatro.business.commons.model.ObjectSummary;
import com.obsatro.business.vehicle.requests.UpdateLogbookModeRequest;

public final class UpdateLogbookModeValues extends EntityValues {

  final VehicleTable table;

  final UpdateLogbookModeRequest request;

  public UpdateLogbookModeValues(VehicleTable table, String tableName,
      UpdateLogbookModeRequest request) {
    super(tableName);
    this.table = table;
    this.request = request;
  }

  @Override
  protected void fillValues() {
    putEntityId(ObjectSummary.ObjectSummaryField.tripmode, request.logbookMode);
  }
}
