package com.obsatro.business.logbook.database;

import com.obsatro.business.commons.database.EntityValues;
import com.obsatro.business.commons.model.Driver;

/**
 * Builds a driver row from a driver record, for DriverTable.saveDrivers and SaveDriverTask.
 */
public final class DriverValues extends EntityValues {

  final DriverTable table;

  final Driver driver;

  /**
   * driver must not be null, because fillValues reads its fields without a check.
   */
  public DriverValues(DriverTable table, String tableName, Driver driver) {
    super(tableName);
    this.table = table;
    this.driver = driver;
  }

  @Override
  protected void fillValues() {
    putString(Driver.DriverField.driverno, driver.driverNo);
    // manualassignment is declared INTEGER; the assignment's id ("-1", "0" or "1") is stored.
    putEntityId(Driver.DriverField.manualassignment, driver.manualAssignment);
    putString(Driver.DriverField.name1, driver.name);
    putInteger(Driver.DriverField.pinHashcode, driver.pinHashcode);
    putString(Driver.DriverField.telmobile, driver.telMobile);
    putString(Driver.DriverField.email, driver.email);
  }
}
