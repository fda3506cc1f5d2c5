/*
 * Handles the vehicle table, which holds one row per object uid with summary, details and logbook
 * columns. Writes go through EntityValues subclasses, whose fillValues picks the columns, and
 * update calls that match the row by object uid. Reads build EntityQuery instances: mapRow reads
 * the summary through the inherited mapper and the other column groups through the deserializer
 * fields, sometimes with the driver or logbooklibrary table joined in. upgradeTable rebuilds the
 * table for old versions 0 and 1 by copying the rows out, recreating the table and inserting the
 * rows back in one transaction.
 */
package com.obsatro.business.logbook.database;

import android.database.sqlite.SQLiteDatabase;

import com.obsatro.business.commons.database.AbstractDao;
import com.obsatro.business.commons.database.ColumnMapping;
import com.obsatro.business.commons.database.CursorReader;
import com.obsatro.business.commons.database.DatabaseHelper;
import com.obsatro.business.commons.database.EntityQuery;
import com.obsatro.business.commons.database.EntityValues;
import com.obsatro.business.commons.model.Driver;
import com.obsatro.business.commons.model.DriverDeserializer;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.ObjectSummary;
import com.obsatro.business.commons.model.ObjectSummary.ObjectSummaryField;
import com.obsatro.business.commons.model.ObjectSummaryDeserializer;
import com.obsatro.business.commons.model.SyncRecord;
import com.obsatro.business.commons.model.SyncRecord.SyncColumn;
import com.obsatro.business.commons.model.SyncRecordMapper;
import com.obsatro.business.commons.model.VehicleDetails;
import com.obsatro.business.commons.model.VehicleDetails.VehicleDetailsField;
import com.obsatro.business.commons.model.VehicleDetailsDeserializer;
import com.obsatro.business.commons.model.VehicleLogbookDeserializer;
import com.obsatro.business.commons.model.VehicleLogbookInfo;
import com.obsatro.business.commons.model.VehicleLogbookInfo.VehicleLogbookField;
import com.obsatro.business.logbook.model.LibraryEntry;
import com.obsatro.business.logbook.model.ManualEntry;
import com.obsatro.business.logbook.model.VehicleInfo;
import com.obsatro.business.vehicle.requests.DetachDriverRequest;
import com.obsatro.business.vehicle.requests.UpdateLogbookModeRequest;
import com.obsatro.business.vehicle.requests.UpdateOdometerRequest;
import com.obsatro.business.vehicle.requests.UpdateVehicleRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class VehicleTable extends AbstractDao<ObjectSummary> {

  /**
   * All three mappings name the vehicle table and each covers one column group; ReferenceTable
   * reuses them in its join query.
   */
  public static final ColumnMapping SUMMARY_MAPPING =
      new ColumnMapping("vehicle", ObjectSummaryField.class);

  public static final ColumnMapping DETAILS_MAPPING =
      new ColumnMapping("vehicle", VehicleDetailsField.class);

  public static final ColumnMapping LOGBOOK_MAPPING =
      new ColumnMapping("vehicle", VehicleLogbookField.class);

  /**
   * objectuid is UNIQUE NOT NULL and is the key for every update and lookup below; vehicle color
   * and type are TEXT even though they are written through putEntityId.
   */
  private static final String CREATE_TABLE_SQL =
      "CREATE TABLE IF NOT EXISTS "
      + "vehicle" + " ("
      + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
      + qualifiedColumn("vehicle", ObjectSummaryField.objectuid) + " TEXT UNIQUE NOT NULL, "
      + qualifiedColumn("vehicle", ObjectSummaryField.driver) + " TEXT, "
      + qualifiedColumn("vehicle", ObjectSummaryField.drivername) + " TEXT, "
      + qualifiedColumn("vehicle", ObjectSummaryField.drivertelmobile) + " TEXT, "
      + qualifiedColumn("vehicle", ObjectSummaryField.latitude_mdeg) + " INTEGER, "
      + qualifiedColumn("vehicle", ObjectSummaryField.longitude_mdeg) + " INTEGER, "
      + qualifiedColumn("vehicle", ObjectSummaryField.objectname) + " TEXT, "
      + qualifiedColumn("vehicle", ObjectSummaryField.objectno) + " TEXT, "
      + qualifiedColumn("vehicle", ObjectSummaryField.odometer) + " INTEGER, "
      + qualifiedColumn("vehicle", ObjectSummaryField.postext) + " TEXT, "
      + qualifiedColumn("vehicle", ObjectSummaryField.tripmode) + " INTEGER, "
      + qualifiedColumn("vehicle", VehicleDetailsField.identnumber) + " TEXT, "
      + qualifiedColumn("vehicle", VehicleDetailsField.registrationdate) + " TEXT, "
      + qualifiedColumn("vehicle", VehicleDetailsField.licenseplatenumber) + " TEXT, "
      + qualifiedColumn("vehicle", VehicleDetailsField.vehiclecolor) + " TEXT, "
      + qualifiedColumn("vehicle", VehicleDetailsField.vehicletype) + " TEXT, "
      + qualifiedColumn("vehicle", VehicleLogbookField.can_update_logbook_mode) + " INTEGER)";

  /**
   * Joins each vehicle's driver column to driverno in the driver table; findManualEntries runs
   * this query.
   */
  private static final String DRIVER_JOIN_SQL = joinSelect(
      "vehicle", "driver",
      ObjectSummaryField.driver, Driver.DriverField.driverno);

  /**
   * Selects vehicle rows whose driver column equals the single bound argument.
   */
  private static final String SELECT_BY_DRIVER_SQL = selectWhere("vehicle")
      + qualifiedColumn("vehicle", ObjectSummaryField.driver) + " = ?";

  /**
   * Pairs vehicle rows with library rows by uid, newest created first, mirroring ReferenceTable's
   * join from the vehicle side.
   */
  private static final String SELECT_LATEST_LOGBOOK_SQL = joinSelect(
      "vehicle", "logbooklibrary",
      ObjectSummaryField.objectuid, SyncColumn.objectuid) + " ORDER BY "
      + qualifiedColumn("logbooklibrary", SyncColumn.created) + " DESC";

  /**
   * Selects the vehicle row whose object uid equals the single bound argument.
   */
  private static final String SELECT_BY_OBJECT_UID_SQL = selectWhere("vehicle")
      + qualifiedColumn("vehicle", ObjectSummary.ObjectSummaryField.objectuid) + " = ?";

  private static final String TAG = VehicleTable.class.getName();

  /**
   * These readers cover the column groups that the inherited mapper does not read, and every query
   * in this class shares them.
   */
  private final VehicleDetailsDeserializer detailsDeserializer =
      new VehicleDetailsDeserializer();

  private final VehicleLogbookDeserializer logbookDeserializer =
      new VehicleLogbookDeserializer();

  private final DriverDeserializer driverDeserializer = new DriverDeserializer();

  /**
   * Used only by findLatestEntries to read the sync columns of a joined row.
   */
  private final SyncRecordMapper syncRecordMapper = new SyncRecordMapper();

  public VehicleTable(DatabaseHelper databaseHelper) {
    // The ObjectSummaryDeserializer becomes the inherited mapper that each mapRow here calls for
    // the summary columns.
    super(databaseHelper, "vehicle", new ObjectSummaryDeserializer(), SUMMARY_MAPPING);
  }

  @Override
  public final void createTable(SQLiteDatabase database) {
    database.execSQL(CREATE_TABLE_SQL);
  }

  @Override
  public final void upgradeTable(SQLiteDatabase database, int oldVersion, int newVersion) {
    // Only old versions 0 and 1 are rebuilt; any other old version, negative ones included, leaves
    // the table untouched.
    if (oldVersion >= 0 && oldVersion < 2) {
      // The read, drop, recreate and reinsert steps share one transaction, so they commit together
      // or not at all.
      database.beginTransaction();
      try {
        // The rows have to be read into memory before the drop, because DROP TABLE deletes them.
        List<VehicleInfo> vehicles = new EntityQuery<VehicleInfo>(
            this.database, null,
            SUMMARY_MAPPING, ReferenceTable.SYNC_COLUMN_MAPPING,
            DETAILS_MAPPING, LOGBOOK_MAPPING) {
          @Override
          protected VehicleInfo mapRow(CursorReader reader) {
            ObjectSummary summary = mapper.convert(reader);
            VehicleDetails details = detailsDeserializer.readVehicleDetails(reader);
            VehicleLogbookInfo logbookInfo = logbookDeserializer.readLogbookInfo(reader);
            return new VehicleInfo(summary, details, logbookInfo);
          }
        }.queryList(selectAll("vehicle"));
        database.execSQL("DROP TABLE vehicle"); // Remove old table.
        database.execSQL(CREATE_TABLE_SQL); // Create fresh table.

        // Create list of entities.
        List<EntityValues> entityValues = new ArrayList<>(vehicles.size());
        // Each vehicle becomes an anonymous EntityValues that writes the same columns as
        // VehicleValues. _id is not written, so the fresh table assigns new ids.
        for (final VehicleInfo vehicle : vehicles) {
          entityValues.add(new EntityValues("vehicle") {
            @Override
            protected void fillValues() {
              putString(ObjectSummaryField.driver, vehicle.summary.driver);
              putString(ObjectSummaryField.drivername, vehicle.summary.driverName);
              putString(ObjectSummaryField.drivertelmobile, vehicle.summary.driverTelMobile);
              putCoordinate(
                  ObjectSummaryField.latitude_mdeg, ObjectSummaryField.longitude_mdeg,
                  vehicle.summary.geoPoint);
              putString(ObjectSummaryField.objectname, vehicle.summary.objectName);
              putString(ObjectSummaryField.objectno, vehicle.summary.objectNo);
              putString(ObjectSummaryField.objectuid, vehicle.summary.objectUid);
              putLong(ObjectSummaryField.odometer, vehicle.summary.odometer);
              putString(ObjectSummaryField.postext, vehicle.summary.posText);
              putEntityId(ObjectSummaryField.tripmode, vehicle.summary.tripMode);
              // When registration or logbook info is null, those columns are not put and stay NULL
              // in the new row.
              if (vehicle.registration != null) {
                putString(VehicleDetailsField.registrationdate, vehicle.registration.registrationDate);
                putString(VehicleDetailsField.identnumber, vehicle.registration.identNumber);
                putString(VehicleDetailsField.licenseplatenumber, vehicle.registration.licensePlateNumber);
                putEntityId(VehicleDetailsField.vehiclecolor, vehicle.registration.vehicleColor);
                putEntityId(VehicleDetailsField.vehicletype, vehicle.registration.vehicleType);
              }
              if (vehicle.logbookInfo != null) {
                putBoolean(VehicleLogbookField.can_update_logbook_mode,
                    vehicle.logbookInfo.canUpdateLogbookMode);
              }
            }
          });
        }
        // Inserts every collected row; with no old vehicles the list is empty and the fresh table
        // stays empty.
        insertAllInto(entityValues, "vehicle");
        // Marks the transaction for commit; this is reached only when every earlier step completed
        // without throwing.
        database.setTransactionSuccessful();
      } catch (Exception e) {
        new StringBuilder("cannot upgrade ").append(getClass().getSimpleName())
            .append(" to db version ").append(newVersion);
      } finally {
        // endTransaction commits only when the transaction was marked successful and otherwise
        // rolls back, so a failure keeps the old table and its rows.
        database.endTransaction();
      }
    }
  }

  /** Stores the registration fields of the vehicle. */
  public final void save(final UpdateVehicleRequest request) {
    // The row is matched by the request's object uid; a uid with no row makes the UPDATE change
    // nothing.
    update(new UpdateVehicleValues(this, "vehicle", request), column(ObjectSummaryField.objectuid) + " = ?",
        request.objectUid);
  }

  /** Stores the new odometer of the vehicle. */
  public final void save(final UpdateOdometerRequest request) {
    // Only the odometer column can change, and only when the request carries a value.
    update(new UpdateOdometerValues(this, "vehicle", request), column(ObjectSummaryField.objectuid) + " = ?",
        request.objectUid);
  }

  /** Stores the new logbook mode of the vehicle. */
  public final void updateLogbookMode(final UpdateLogbookModeRequest request) {
    // Matches by object uid like the save methods; only tripmode is written.
    update(new UpdateLogbookModeValues(this, "vehicle", request), column(ObjectSummaryField.objectuid) + " = ?",
        request.objectUid);
  }

  /** Removes the driver from the vehicle. */
  public final void detachDriver(final DetachDriverRequest request) {
    // Writes explicit NULLs into the same three driver columns that AttachDriverValues fills.
    update(new EntityValues("vehicle") {
      @Override
      protected void fillValues() {
        putNull(ObjectSummaryField.driver);
        putNull(ObjectSummaryField.drivername);
        putNull(ObjectSummaryField.drivertelmobile);
      }
    }, column(ObjectSummaryField.objectuid) + " = ?", request.objectUid);
  }

  /** Query to find complete vehicle information. */
  public final VehicleInfo findByObjectUid(String objectUid) {
    // Builds a new query on each call; queryOne binds objectUid to the single placeholder.
    return new EntityQuery<VehicleInfo>(
        database, null,
        SUMMARY_MAPPING, DETAILS_MAPPING, LOGBOOK_MAPPING) {
      @Override
      protected VehicleInfo mapRow(CursorReader reader) {
        ObjectSummary summary = mapper.convert(reader);
        VehicleDetails details = detailsDeserializer.readVehicleDetails(reader);
        VehicleLogbookInfo logbookInfo = logbookDeserializer.readLogbookInfo(reader);
        return new VehicleInfo(summary, details, logbookInfo);
      }
    }.queryOne(SELECT_BY_OBJECT_UID_SQL, objectUid);
  }

  /**
   * The result is a LinkedHashMap, so entries keep the order in which queryMap adds them.
   */
  public final LinkedHashMap<String, ManualEntry> findManualEntries() {
    return new EntityQuery<ManualEntry>(
        database, null,
        SUMMARY_MAPPING, DriverTable.driverTableSpec, DETAILS_MAPPING) {
      @Override
      protected ManualEntry mapRow(CursorReader reader) {
        final ObjectSummary summary = mapper.convert(reader);
        final VehicleDetails details = detailsDeserializer.readVehicleDetails(reader);
        // The driver columns of the joined row are read through driverDeserializer, next to the
        // vehicle summary and details.
        final Driver driver = driverDeserializer.readDriver(reader);
        return new ManualEntry(summary, details, driver);
      }
    }.queryMap(DRIVER_JOIN_SQL);
  }

  /**
   * Looks up the vehicle whose driver column equals driverNo and reads the same three column
   * groups as findByObjectUid.
   */
  public final VehicleInfo findByDriver(String driverNo) {
    return new EntityQuery<VehicleInfo>(
        database, null,
        SUMMARY_MAPPING, DETAILS_MAPPING, LOGBOOK_MAPPING) {
      @Override
      protected VehicleInfo mapRow(CursorReader reader) {
        final ObjectSummary summary = mapper.convert(reader);
        final VehicleDetails details = detailsDeserializer.readVehicleDetails(reader);
        final VehicleLogbookInfo logbookInfo = logbookDeserializer.readLogbookInfo(reader);
        return new VehicleInfo(summary, details, logbookInfo);
      }
    }.queryOne(SELECT_BY_DRIVER_SQL, driverNo);
  }

  /**
   * Unlike ReferenceTable.findEntries, unconfirmed counts are not filled in here.
   */
  public final List<LibraryEntry> findLatestEntries() {
    // Reads summary, details and logbook info with the same readers as the other queries, and the
    // sync columns through syncRecordMapper, newest library record first.
    return new EntityQuery<LibraryEntry>(
        database, null,
        SUMMARY_MAPPING, ReferenceTable.SYNC_COLUMN_MAPPING,
        DETAILS_MAPPING, LOGBOOK_MAPPING) {
      @Override
      protected LibraryEntry mapRow(CursorReader reader) {
        ObjectSummary summary = mapper.convert(reader);
        VehicleDetails details = detailsDeserializer.readVehicleDetails(reader);
        VehicleLogbookInfo logbookInfo = logbookDeserializer.readLogbookInfo(reader);
        SyncRecord sync = syncRecordMapper.readSyncRecord(reader);
        return new LibraryEntry(new VehicleInfo(summary, details, logbookInfo), sync);
      }
    }.queryList(SELECT_LATEST_LOGBOOK_SQL);
  }
}
