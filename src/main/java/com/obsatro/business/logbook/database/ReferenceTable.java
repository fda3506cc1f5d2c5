/*
 * Stores one sync record per vehicle in the logbooklibrary table and reads these records back
 * joined with the vehicle table. Each join result becomes a LibraryEntry that pairs a VehicleInfo
 * with its SyncRecord. Rows are linked to vehicle rows by object uid, so the join queries only
 * return a library row while a vehicle row with the same uid exists. findEntries can also count,
 * per entry, the unmodified trips of one driver through TripTable's count query.
 */
package com.obsatro.business.logbook.database;

import android.database.sqlite.SQLiteDatabase;

import com.obsatro.business.commons.database.AbstractDao;
import com.obsatro.business.commons.database.ColumnMapping;
import com.obsatro.business.commons.database.CursorReader;
import com.obsatro.business.commons.database.DatabaseHelper;
import com.obsatro.business.commons.database.EntityQuery;
import com.obsatro.business.commons.database.EntityValues;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.ObjectSummary;
import com.obsatro.business.commons.model.ObjectSummaryDeserializer;
import com.obsatro.business.commons.model.SyncRecord;
import com.obsatro.business.commons.model.SyncRecord.SyncColumn;
import com.obsatro.business.commons.model.SyncRecordMapper;
import com.obsatro.business.commons.model.VehicleDetails;
import com.obsatro.business.commons.model.VehicleDetailsDeserializer;
import com.obsatro.business.commons.model.VehicleLogbookDeserializer;
import com.obsatro.business.commons.model.VehicleLogbookInfo;
import com.obsatro.business.logbook.model.LibraryEntry;
import com.obsatro.business.logbook.model.VehicleInfo;

import java.util.List;

public final class ReferenceTable extends AbstractDao<SyncRecord> {

  /**
   * Maps the sync columns of logbooklibrary; it is public so VehicleTable can read the same
   * columns in its own joins and in its upgrade query.
   */
  public static final ColumnMapping SYNC_COLUMN_MAPPING =
      new ColumnMapping("logbooklibrary", SyncColumn.class);

  /**
   * objectuid is UNIQUE NOT NULL, so each vehicle uid has at most one library row, and a second
   * insert with the same uid runs into the constraint.
   */
  private static final String CREATE_TABLE_SQL =
      "CREATE TABLE IF NOT EXISTS "
      + "logbooklibrary" + " ("
      + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
      + qualifiedColumn("logbooklibrary", SyncColumn.objectuid) + " TEXT UNIQUE NOT NULL, "
      + qualifiedColumn("logbooklibrary", SyncColumn.created) + " INTEGER, "
      + qualifiedColumn("logbooklibrary", SyncColumn.synced) + " INTEGER, "
      + qualifiedColumn("logbooklibrary", SyncColumn.lastSyncTimeInMs) + " INTEGER)";

  /**
   * Joins library and vehicle rows on object uid and sorts by created descending, so the most
   * recently created record comes first.
   */
  private static final String SELECT_WITH_VEHICLE = innerJoinSelect(
      "logbooklibrary", "vehicle",
      SyncColumn.objectuid, ObjectSummary.ObjectSummaryField.objectuid)
      + " ORDER BY " + qualifiedColumn("logbooklibrary", SyncColumn.created) + " DESC ";

  /**
   * Adds the uid test to the join with AND, so a lookup returns a row only when a matching vehicle
   * row also exists.
   */
  private static final String SELECT_BY_OBJECT_UID = innerJoinSelect(
      "logbooklibrary", "vehicle",
      SyncColumn.objectuid, ObjectSummary.ObjectSummaryField.objectuid)
      + " AND " + qualifiedColumn("logbooklibrary", SyncColumn.objectuid)
      + " = ? ";

  /**
   * Selects library rows whose uid has no row in vehicle; these are exactly the rows the join
   * queries above never return.
   */
  public static final String ORPHAN_FILTER = qualifiedColumn("logbooklibrary", SyncColumn.objectuid)
      + " NOT IN (SELECT " + qualifiedColumn(
          "vehicle", ObjectSummary.ObjectSummaryField.objectuid)
      + " FROM " + "vehicle" + ")";

  private final ObjectSummaryDeserializer objectSummaryDeserializer =
      new ObjectSummaryDeserializer();

  private final VehicleDetailsDeserializer vehicleDetailsDeserializer =
      new VehicleDetailsDeserializer();

  private final VehicleLogbookDeserializer vehicleLogbookDeserializer =
      new VehicleLogbookDeserializer();

  public ReferenceTable(DatabaseHelper databaseHelper) {
    super(databaseHelper, "logbooklibrary", new SyncRecordMapper(), SYNC_COLUMN_MAPPING);
  }

  @Override
  public final void createTable(SQLiteDatabase database) {
    database.execSQL(CREATE_TABLE_SQL);
  }

  public final void insertRecord(final SyncRecord record) {
    // created and lastSyncTimeInMs are written as longs and synced as a boolean; _id is not
    // written and is left to AUTOINCREMENT.
    insert(new EntityValues("logbooklibrary") {
      @Override
      protected void fillValues() {
        putLong(SyncColumn.lastSyncTimeInMs, record.lastSyncTimeInMs);
        putString(SyncColumn.objectuid, record.objectUid);
        putLong(SyncColumn.created, record.created);
        putBoolean(SyncColumn.synced, record.synced);
      }
    });
  }

  /**
   * A query to obtain complete library entries.
   */
  private final EntityQuery<LibraryEntry> query = new EntityQuery<LibraryEntry>(
      database, null,
      columnMapping,
      VehicleTable.SUMMARY_MAPPING, VehicleTable.DETAILS_MAPPING, VehicleTable.LOGBOOK_MAPPING) {
    // All four readers work on the same joined row: the sync columns through the inherited mapper,
    // then the vehicle summary, details and logbook columns through the deserializer fields.
    @Override
    protected LibraryEntry mapRow(CursorReader reader) {
      SyncRecord record = mapper.convert(reader);
      ObjectSummary summary = objectSummaryDeserializer.readObjectSummary(reader);
      VehicleDetails details = vehicleDetailsDeserializer.readVehicleDetails(reader);
      VehicleLogbookInfo logbookInfo = vehicleLogbookDeserializer.readLogbookInfo(reader);
      VehicleInfo vehicle = new VehicleInfo(summary, details, logbookInfo);
      return new LibraryEntry(vehicle, record);
    }
  };

  /**
   * Returns a list of all library entries.
   *
   * @param ownerDriverNo the driver number used to determine the number of unmodified entries by
   * this driver. Set to {@code null} to skip.
   */
  public final List<LibraryEntry> findEntries(String ownerDriverNo) {
    List<LibraryEntry> entries = query.queryList(SELECT_WITH_VEHICLE);

    // With a null driver number no counts run, and unconfirmed keeps whatever mapRow gave it.
    if (ownerDriverNo != null) {
      for (LibraryEntry entry : entries) {
        // Runs one count query per entry. Its arguments are the uid, the record's created value as
        // a decimal string (42 becomes "42") and the driver number.
        entry.syncRecord.unconfirmed = count(TripTable.COUNT_UNMODIFIED_BY_DRIVER,
            entry.syncRecord.objectUid, "" + entry.syncRecord.created, ownerDriverNo);
      }
    }

    return entries;
  }

  public final LibraryEntry findByObjectUid(String objectUid) {
    // objectUid is bound to the single placeholder of the query.
    return query.queryOne(SELECT_BY_OBJECT_UID, objectUid);
  }
}
