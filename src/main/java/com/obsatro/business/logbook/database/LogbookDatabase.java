/*
 * Opens the "logbook.db" database and exposes one DAO per table (trips, references, vehicles and
 * drivers), each built with this helper so all of them work through the same database.
 */
package com.obsatro.business.logbook.database;

import android.content.Context;

import com.obsatro.business.commons.database.DatabaseHelper;

public final class LogbookDatabase extends DatabaseHelper
{
  public final TripTable tripTable = new TripTable(this);

  public final ReferenceTable referenceTable = new ReferenceTable(this);
  
  public final VehicleTable vehicleTable = new VehicleTable(this);

  public final DriverTable driverTable=new DriverTable(this);

  public LogbookDatabase(Context context)
  {
    super(context, "logbook.db");
  }
}
