/*
 * Maps Driver objects onto a SQLite table named "driver". The constructor hands the column
 * mapping, a deserializer and the table name to the base DAO. createTable runs the stored CREATE
 * statement, and saveDrivers turns each driver into a row object before one bulk insert.
 */
package com.obsatro.business.logbook.database;

import android.database.sqlite.SQLiteDatabase;

import com.obsatro.business.commons.database.AbstractDao;
import com.obsatro.business.commons.database.ColumnMapping;
import com.obsatro.business.commons.database.DatabaseHelper;
import com.obsatro.business.commons.database.EntityValues;
import com.obsatro.business.commons.model.Driver;
import com.obsatro.business.commons.model.DriverDeserializer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class DriverTable extends AbstractDao<Driver>
{
  public static final ColumnMapping driverTableSpec = new ColumnMapping("driver", Driver.DriverField.class);

  // Selects a driver by its driver number
  public static final String driverNoSelection = AbstractDao.selectWhere("driver") + AbstractDao.qualifiedColumn("driver", Driver.DriverField.driverno) + " = ?";

  public DriverTable(DatabaseHelper databaseHelper)
  {
    super(databaseHelper, "driver", new DriverDeserializer(), driverTableSpec);
  }

  @Override
  public final void createTable(SQLiteDatabase db)
  {
    // Because of IF NOT EXISTS, repeated calls leave an existing table untouched, including its
    // columns.
    db.execSQL(createTableSql);
  }
  
  /**
   * _id is the autoincrement key; the manual-assignment flag and PIN hash are stored as INTEGER,
   * the other driver fields as TEXT.
   */
  private final String createTableSql = "CREATE TABLE IF NOT EXISTS driver (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +

  			AbstractDao.qualifiedColumn("driver", Driver.DriverField.driverno) + " TEXT, " +
	        AbstractDao.qualifiedColumn("driver", Driver.DriverField.name1) + " TEXT, " +
	        AbstractDao.qualifiedColumn("driver", Driver.DriverField.manualassignment) + " INTEGER, "+
	        AbstractDao.qualifiedColumn("driver", Driver.DriverField.pinHashcode) + " INTEGER, "+
	        AbstractDao.qualifiedColumn("driver", Driver.DriverField.telmobile) + " TEXT, "+
	        AbstractDao.qualifiedColumn("driver", Driver.DriverField.email) + " TEXT )";
  
	/**
	 * Only the map values become rows, inserted in the map's iteration order (insertion order for
	 * a LinkedHashMap); the keys are ignored, and an empty map passes an empty list to
	 * insertAllInto.
	 */
	public final void saveDrivers(LinkedHashMap<String,Driver> drivers){
		List<EntityValues> entitys = new ArrayList<EntityValues>(drivers.size());
		for (final Driver driver : drivers.values())
		{
			entitys.add(new DriverValues(this, "driver", driver));
		}
		insertAllInto(entitys, "driver");
	}
}
