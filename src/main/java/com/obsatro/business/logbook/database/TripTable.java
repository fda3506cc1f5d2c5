/*
 * Data access for the logbook table of trips. It creates the table and its indexes, bulk-inserts
 * TripEntry rows, pages through one object's trips around a reference time, streams nearby trips
 * to a callback, and prunes old or orphaned rows. The paging queries are SQL templates whose
 * optional conditions sit inside numbered comment markers. queryTrips picks a template by time
 * direction and list type, removes the markers of the conditions it needs, and builds an argument
 * array whose order must follow the enabled placeholders. Each past template is derived from its
 * future one by string replacement.
 */
package com.obsatro.business.logbook.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;

import com.obsatro.business.commons.database.AbstractDao;
import com.obsatro.business.commons.database.ColumnMapping;
import com.obsatro.business.commons.database.DatabaseHelper;
import com.obsatro.business.commons.database.EntityValues;
import com.obsatro.business.commons.model.ConfirmationState;
import com.obsatro.business.commons.model.ObjectSummary;
import com.obsatro.business.commons.model.SyncRecord;
import com.obsatro.business.commons.model.TimeDirection;
import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.model.TripMapper;
import com.obsatro.business.commons.model.TripPurpose;
import com.obsatro.business.logbook.LogbookListFragment;
import com.obsatro.business.logbook.ui.filter.ConfirmationFilterItem;
import com.obsatro.business.logbook.ui.filter.FilterItem;
import com.obsatro.business.logbook.ui.filter.LocationFilterItem;
import com.obsatro.business.logbook.ui.filter.TripTypeFilterItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class TripTable extends AbstractDao<TripEntry> {

  private static final String TAG = TripTable.class.getName();

  /**
   * Covers lookups by object ordered by newest end time, the shape used by
   * SELECT_LATEST_BY_OBJECT_UID and the paging templates.
   */
  private static final String CREATE_INDEX_OBJECTUID_ENDTIME_SQL =
      "CREATE INDEX IF NOT EXISTS idx_logbook_objuid_endtime ON logbook ("
          + qualifiedColumn("logbook", TripEntry.TripColumn.objectuid)
          + ", "
          + qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms)
          + " DESC"
          + ")";

  /**
   * Leads with the end coordinates, which the nearby-trip queries filter by range.
   */
  private static final String CREATE_INDEX_END_LONGITUDE_SQL =
      "CREATE INDEX IF NOT EXISTS idx_logbook_end_longitude ON logbook ("
          + qualifiedColumn("logbook", TripEntry.TripColumn.end_longitude)
          + ", "
          + qualifiedColumn("logbook", TripEntry.TripColumn.end_latitude)
          + ", "
          + qualifiedColumn("logbook", TripEntry.TripColumn.driverno)
          + ", "
          + qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms)
          + " DESC"
          + ")";

  /**
   * tripid is UNIQUE NOT NULL and logflag is NOT NULL; insertEntries skips entries missing either,
   * so a bulk insert is not rejected over them.
   */
  private static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS logbook ("
      + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.tripid)
      + " INTEGER UNIQUE NOT NULL, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.distance)
      + " INTEGER, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.drivername)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.driverno)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_addrno)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_odometer)
      + " INTEGER, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_postext)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_time)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms)
      + " INTEGER, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_day_time_in_ms)
      + " INTEGER, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_latitude)
      + " INTEGER, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_longitude)
      + " INTEGER, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.logcomment)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.logcontact)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.logflag)
      + " INTEGER NOT NULL, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.logpurpose)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.modifiedby)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.modifiedon)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.modifiedon_in_ms)
      + " INTEGER, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.objectname)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.objectno)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.objectuid)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.start_addrno)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.start_odometer)
      + " INTEGER, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.start_postext)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.start_time)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.start_time_in_ms)
      + " INTEGER, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.start_latitude)
      + " INTEGER, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.start_longitude)
      + " INTEGER, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.avg_speed)
      + " INTEGER, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.max_speed)
      + " INTEGER, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.co2)
      + " INTEGER, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.fuel_usage)
      + " REAL, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_addrname1)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_addrname2)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_addrname3)
      + " TEXT, "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_addrcontact)
      + " TEXT )";

  /**
   * Maps the TripColumn enum onto the logbook table; the constructor passes it to the base DAO.
   */
  public static final ColumnMapping TABLE =
      new ColumnMapping("logbook", TripEntry.TripColumn.class);

  /**
   * Newest trip of one object by end time. queryTrips uses it as the anchor when no reference time
   * is given.
   */
  public static final String SELECT_LATEST_BY_OBJECT_UID = AbstractDao
      .selectWhere("logbook")
      + qualifiedColumn("logbook", TripEntry.TripColumn.objectuid)
      + " = ? "
      + "ORDER BY "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms)
      + " DESC LIMIT 1";

  /**
   * Arguments are objectuid, lower bound and upper bound; BETWEEN includes both ends.
   */
  public static final String COUNT_BETWEEN_END_TIMES = "SELECT COUNT(1) "
      + "FROM logbook "
      + "WHERE "
      + qualifiedColumn("logbook", TripEntry.TripColumn.objectuid)
      + " = ? AND "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms)
      + " BETWEEN ? AND ?";

  /**
   * modifiedon is a TEXT column, so this orders by the stored text, not by modifiedon_in_ms.
   */
  public static final String SELECT_LATEST_MODIFIED_BY_OBJECT = AbstractDao
      .selectWhere("logbook")
      + qualifiedColumn("logbook", TripEntry.TripColumn.objectuid)
      + " = ? AND "
      + qualifiedColumn("logbook", TripEntry.TripColumn.modifiedon)
      + " IS NOT NULL "
      + "ORDER BY("
      + qualifiedColumn("logbook", TripEntry.TripColumn.modifiedon)
      + ") DESC LIMIT 1";

  public static final String SELECT_BY_TRIP_ID = AbstractDao
      .selectWhere("logbook")
      + qualifiedColumn("logbook", TripEntry.TripColumn.tripid)
      + " = ? ";

  // Optional conditions are wrapped in numbered comment markers (/*n ... n*/)
  // and get enabled by removing those markers.
  private static final String QUERY_FUTURE_TODO = AbstractDao.selectWhere("logbook")
      + "/*1"
      + qualifiedColumn("logbook", TripEntry.TripColumn.tripid)
      + " IS NOT ? AND 1*/"
      + qualifiedColumn("logbook", TripEntry.TripColumn.objectuid)
      + " = ? AND "
      + "/*2"
      + qualifiedColumn("logbook", TripEntry.TripColumn.driverno)
      + " = ? AND 2*/"
      + qualifiedColumn("logbook", TripEntry.TripColumn.modifiedon_in_ms)
      + " IS NULL AND "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms)
      + " >= ? AND "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms)
      + " >= ? "
      + "ORDER BY "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms)
      + " ASC LIMIT ";

  /**
   * The replaced text matches only the reference-time condition, which is followed by AND. The
   * createdOn bound, followed by ORDER BY, stays >=. A past page therefore covers
   * createdOn..reference, newest first.
   */
  private static final String QUERY_PAST_TODO = QUERY_FUTURE_TODO.replace(
          qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms) + " >= ? AND ",
          qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms) + " <= ? AND ")
      .replace("ASC", "DESC");

  /**
   * Marker 3 holds one logflag equality, marker 4 holds an OR of two flags, marker 5 keeps
   * modified rows and marker 6 unmodified ones. The empty marker 7 is a slot that queryTrips
   * replaces with location LIKE clauses. Flag placeholders come before the LIKE ones, the order
   * appendFilterArgs uses.
   */
  private static final String QUERY_FUTURE_FILTER = AbstractDao.selectWhere("logbook")
      + "/*1"
      + qualifiedColumn("logbook", TripEntry.TripColumn.tripid)
      + " IS NOT ? AND 1*/"
      + qualifiedColumn("logbook", TripEntry.TripColumn.objectuid)
      + " = ? AND "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms)
      + " >= ? /*3 AND "
      + qualifiedColumn("logbook", TripEntry.TripColumn.logflag)
      + " = ? 3*/"
      + "/*4 AND ("
      + qualifiedColumn("logbook", TripEntry.TripColumn.logflag)
      + " = ? OR "
      + qualifiedColumn("logbook", TripEntry.TripColumn.logflag)
      + " = ? ) 4*/"
      + "/*5 AND "
      + qualifiedColumn("logbook", TripEntry.TripColumn.modifiedon_in_ms)
      + " IS NOT NULL 5*/"
      + "/*6 AND "
      + qualifiedColumn("logbook", TripEntry.TripColumn.modifiedon_in_ms)
      + " IS NULL 6*/"
      + "/*7 7*/"
      + "ORDER BY "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms)
      + " ASC LIMIT ";

  /**
   * Only the reference-time comparison matches " >= ? ", so it alone turns into <=.
   */
  private static final String QUERY_PAST_FILTER = QUERY_FUTURE_FILTER.replace(
          qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms) + " >= ? ",
          qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms) + " <= ? ")
      .replace("ASC", "DESC");

  private static final String QUERY_FUTURE_DEFAULT = AbstractDao.selectWhere("logbook")
      + "/*1"
      + qualifiedColumn("logbook", TripEntry.TripColumn.tripid)
      + " IS NOT ? AND 1*/"
      + qualifiedColumn("logbook", TripEntry.TripColumn.objectuid)
      + " = ? AND "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms)
      + " >= ? "
      + "ORDER BY "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms)
      + " ASC LIMIT ";

  private static final String QUERY_PAST_DEFAULT = QUERY_FUTURE_DEFAULT.replace(
          qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms) + " >= ? ",
          qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms) + " <= ? ")
      .replace("ASC", "DESC");

  /**
   * Arguments are objectuid, minimum end time and driverno; it counts that driver's trips not yet
   * modified.
   */
  public static final String COUNT_UNMODIFIED_BY_DRIVER = "SELECT COUNT(1)"
      + " FROM logbook WHERE "
      + qualifiedColumn("logbook", TripEntry.TripColumn.objectuid)
      + " = ? "
      + " AND "
      + qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms)
      + " >= ? "
      + " AND "
      + qualifiedColumn("logbook", TripEntry.TripColumn.driverno)
      + " = ? "
      + " AND "
      + qualifiedColumn("logbook", TripEntry.TripColumn.modifiedon_in_ms)
      + " IS NULL";

  public TripTable(final DatabaseHelper databaseHelper) {
    super(databaseHelper, "logbook", new TripMapper(), TABLE);
  }

  /**
   * Adds one AND group per search term, each with two placeholders. All terms must match, and each
   * term may match either the start or the end text. For example, amount 2 adds four placeholders;
   * amount 0 returns an empty string.
   */
  private static String buildPostextClauses(final int amount) {
    String result = "";
    for (int i = 0; i < amount; ++i) {
      result += " AND (" +
          qualifiedColumn("logbook", TripEntry.TripColumn.start_postext) + " LIKE ? OR " +
          qualifiedColumn("logbook", TripEntry.TripColumn.end_postext) + " LIKE ?" +
          ") ";
    }
    return result;
  }

  /**
   * Appends arguments in template placeholder order: flag codes first, then each search term
   * twice.
   */
  private static String[] appendFilterArgs(String[] args,
                                           List<TripTypeFilterItem> tripTypeFilters,
                                           List<String> searchTerms) {
    ArrayList<String> result = new ArrayList<String>();
    result.addAll(Arrays.asList(args));
    // Flag codes are added only for one or two trip-type filters. This is the same test queryTrips
    // uses to enable marker 3 or 4, so the argument count matches the placeholders.
    if (tripTypeFilters.size() > 0 && tripTypeFilters.size() < 3) {
      for (final TripTypeFilterItem filterItem : tripTypeFilters) {
        result.add(filterItem.value.code.toString());
      }
    }
    for (String searchTerm : searchTerms) {
      // Wrapping in % makes LIKE a substring match. For example, "park" becomes "%park%" and is
      // used once for the start text and once for the end text.
      searchTerm = "%" + searchTerm + "%";
      result.add(searchTerm);
      result.add(searchTerm);
    }
    String[] array = new String[result.size()];
    array = result.toArray(array);
    return array;
  }

  private static List<TripTypeFilterItem> selectTripTypeFilters(
      final List<FilterItem<?>> filters) {
    final List<TripTypeFilterItem> result = new ArrayList<TripTypeFilterItem>();
    for (final FilterItem<?> item : filters) {
      if (item instanceof TripTypeFilterItem) {
        result.add((TripTypeFilterItem) item);
      }
    }
    return result;
  }

  private static List<ConfirmationFilterItem> selectConfirmationFilters(
      final List<FilterItem<?>> filters) {
    final List<ConfirmationFilterItem> result = new ArrayList<ConfirmationFilterItem>();
    for (final FilterItem<?> item : filters) {
      if (item instanceof ConfirmationFilterItem) {
        result.add((ConfirmationFilterItem) item);
      }
    }
    return result;
  }

  /**
   * Splits the trimmed location text on single commas or runs of whitespace. For example, "Main
   * St,Harbor" gives Main, St, Harbor. With several location filters, the last non-blank one
   * replaces earlier results rather than adding to them.
   */
  private static List<String> extractSearchTerms(final List<FilterItem<?>> filters) {
    List<String> result = new ArrayList<String>();
    for (final FilterItem<?> item : filters) {
      if (item instanceof LocationFilterItem) {
        final String value = ((LocationFilterItem) item).value;
        if (value != null && value.trim().length() > 0) {
          result = Arrays.asList(value.trim().split("[,]|\\s+"));
        }
      }
    }
    return result;
  }

  public final List<TripEntry> queryTrips(final String objectUid, final String driverNo,
                                          final TimeDirection direction, final Long referenceTime,
                                          final int limit,
                                          final LogbookListFragment.ListType listType,
                                          final Long createdOn, final String tripId,
                                          final List<FilterItem<?>> filters) {
    // Local copies, because the anchor fallback below may change both.
    Long timestampMs = referenceTime;
    TimeDirection timeDirection = direction;

    // Without a reference time, the page starts at the object's newest trip and reads backwards.
    // Because the past templates use <=, that newest trip is included.
    if (timestampMs == null) {
      final TripEntry latest = findOne(SELECT_LATEST_BY_OBJECT_UID, objectUid);
      if (latest != null) {
        timeDirection = TimeDirection.PAST;
        timestampMs = latest.endTimeInMs;
      }
    }

    final List<TripEntry> result;
    // The object has no trips at all, so there is nothing to page.
    if (timestampMs == null) {
      result = new ArrayList<TripEntry>(0);
    } else {
      final String[] baseArgs = nonNullArray(new String[]{
          tripId,
          objectUid,
          listType == LogbookListFragment.ListType.TODO ? driverNo : null,
          String.valueOf(timestampMs),
          listType == LogbookListFragment.ListType.TODO ? String.valueOf(createdOn) : null,
      });

      List<TripTypeFilterItem> tripTypeFilters = null;
      List<ConfirmationFilterItem> confirmationFilters = null;
      List<String> searchTerms = null;
      String[] queryArgs = baseArgs;
      // The same guard protects the marker edits below, so the three lists are non-null whenever
      // they are read there.
      if (listType == LogbookListFragment.ListType.FILTER && filters != null) {
        tripTypeFilters = selectTripTypeFilters(filters);
        confirmationFilters = selectConfirmationFilters(filters);
        searchTerms = extractSearchTerms(filters);
        queryArgs = appendFilterArgs(baseArgs, tripTypeFilters, searchTerms);
      }

      String querySQL = null;
      if (timeDirection == TimeDirection.FUTURE) {
        switch (listType) {
          case TODO:
            querySQL = QUERY_FUTURE_TODO;
            break;
          case FILTER:
            querySQL = QUERY_FUTURE_FILTER;
            break;
          default:
            querySQL = QUERY_FUTURE_DEFAULT;
            break;
        }
      } else {
        switch (listType) {
          case TODO:
            querySQL = QUERY_PAST_TODO;
            break;
          case FILTER:
            querySQL = QUERY_PAST_FILTER;
            break;
          default:
            querySQL = QUERY_PAST_DEFAULT;
            break;
        }
      }

      // Enables tripid IS NOT ?, which leaves the given trip out of the page. tripId was kept in
      // the argument array in the same case.
      if (tripId != null) {
        querySQL = querySQL.replace("/*1", "").replace("1*/", "");
      }

      if (driverNo != null) {
        querySQL = querySQL.replace("/*2", "").replace("2*/", "");
      }

      if (listType == LogbookListFragment.ListType.FILTER && filters != null) {
        // One trip type gives an equality and two give an OR. Zero, or three or more, add no flag
        // condition; insertEntries stores only three purposes, so three selects every stored row.
        if (tripTypeFilters.size() > 0 && tripTypeFilters.size() < 3) {
          if (tripTypeFilters.size() == 1) {
            querySQL = querySQL.replace("/*3", "").replace("3*/", "");
          } else {
            querySQL = querySQL.replace("/*4", "").replace("4*/", "");
          }
        }

        // Exactly one confirmation filter picks modified (CONFIRMED) or unmodified rows; none or
        // several leave confirmation unrestricted.
        if (confirmationFilters.size() == 1) {
          if (confirmationFilters.get(0).value == ConfirmationState.CONFIRMED) {
            querySQL = querySQL.replace("/*5", "").replace("5*/", "");
          } else {
            querySQL = querySQL.replace("/*6", "").replace("6*/", "");
          }
        }

        if (searchTerms.size() > 0) {
          final String tripPostextClauses = buildPostextClauses(searchTerms.size());
          // The number of clauses equals searchTerms.size(), matching the two arguments per term
          // appended earlier.
          querySQL = querySQL.replace("/*7 7*/", tripPostextClauses);
        }
      }

      // The templates end in "LIMIT ", so the page size is appended as a number, not bound as an
      // argument.
      querySQL = querySQL + limit;
      result = findAllWhere(querySQL, queryArgs);
    }
    return result;
  }

  @Override
  public final void createTable(final SQLiteDatabase database) {
    database.execSQL(CREATE_TABLE_SQL);
    database.execSQL(CREATE_INDEX_OBJECTUID_ENDTIME_SQL);
    database.execSQL(CREATE_INDEX_END_LONGITUDE_SQL);
  }

  /**
   * Builds one value set per valid entry and writes them all with a single insertAll call; invalid
   * entries are dropped rather than failing the batch.
   */
  public final void insertEntries(final Collection<TripEntry> tripEntries) {
    final long startMs = System.currentTimeMillis();
    final List<EntityValues> tripValues = new ArrayList<EntityValues>(tripEntries.size());

    for (final TripEntry entry : tripEntries) {
      // && binds tighter than ||, so an entry is skipped when tripId is null, logFlag is null, or
      // logFlag is none of PRIVATE, COMMUTE and BUSINESS.
      if (entry.tripId == null || entry.logFlag == null || entry.logFlag != TripPurpose.PRIVATE &&
          entry.logFlag != TripPurpose.COMMUTE && entry.logFlag != TripPurpose.BUSINESS) {
        final StringBuilder sb = new StringBuilder();
        sb.append("skipping logbook entry '").append(entry.tripId);
        sb.append("' while inserting logbook entries, it lacks a trip id or has an ");
        sb.append("unsupported LBM ('").append(entry.logFlag).append("')");
      } else {
        // The anonymous value set captures entry and reads it when fillValues runs.
        tripValues.add(new EntityValues("logbook") {
          @Override
          public final void fillValues() {
            this.putInteger(TripEntry.TripColumn.avg_speed, entry.avgSpeed);
            this.putInteger(TripEntry.TripColumn.co2, entry.co2);
            this.putLong(TripEntry.TripColumn.distance, entry.distance);
            this.putString(TripEntry.TripColumn.drivername, entry.driverName);
            this.putString(TripEntry.TripColumn.driverno, entry.driverNo);
            this.putString(TripEntry.TripColumn.end_addrno, entry.endAddrNo);
            this.putCoordinate(TripEntry.TripColumn.end_latitude, TripEntry.TripColumn.end_longitude,
                entry.endCoordinate);
            this.putString(TripEntry.TripColumn.end_postext, entry.endPostext);
            this.putString(TripEntry.TripColumn.end_time, entry.endTime);
            this.putLong(TripEntry.TripColumn.end_time_in_ms, entry.endTimeInMs);

            this.putLong(TripEntry.TripColumn.end_day_time_in_ms, entry.endDayTimeInMs);
            this.putLong(TripEntry.TripColumn.end_odometer, entry.endOdometer);
            this.putString(TripEntry.TripColumn.end_addrname1, entry.endAddrName1);
            this.putString(TripEntry.TripColumn.end_addrname2, entry.endAddrName2);
            this.putString(TripEntry.TripColumn.end_addrname3, entry.endAddrName3);
            this.putString(TripEntry.TripColumn.end_addrcontact, entry.endAddrContact);

            // fuel_usage is a REAL column. The value is written directly as a Double, and an
            // explicit NULL is stored when it is absent.
            final TripEntry.TripColumn fuel_usage = TripEntry.TripColumn.fuel_usage;
            final Double fuelUsage = entry.fuelUsage;
            if (fuelUsage != null) {
              values.put(this.columnName(fuel_usage), fuelUsage);
            } else {
              values.putNull(this.columnName(fuel_usage));
            }

            this.putString(TripEntry.TripColumn.logcomment, entry.logComment);
            this.putString(TripEntry.TripColumn.logcontact, entry.logContact);
            this.putEntityId(TripEntry.TripColumn.logflag, entry.logFlag);
            this.putString(TripEntry.TripColumn.logpurpose, entry.logPurpose);
            this.putInteger(TripEntry.TripColumn.max_speed, entry.maxSpeed);
            this.putString(TripEntry.TripColumn.modifiedby, entry.modifiedBy);
            this.putString(TripEntry.TripColumn.modifiedon, entry.modifiedOn);
            this.putLong(TripEntry.TripColumn.modifiedon_in_ms, entry.modifiedOnInMs);
            this.putString(TripEntry.TripColumn.objectname, entry.objectName);
            this.putString(TripEntry.TripColumn.objectno, entry.objectNo);
            this.putString(TripEntry.TripColumn.objectuid, entry.objectUid);
            this.putString(TripEntry.TripColumn.start_addrno, entry.startAddrNo);
            this.putCoordinate(TripEntry.TripColumn.start_latitude, TripEntry.TripColumn.start_longitude,
                entry.startCoordinate);
            this.putString(TripEntry.TripColumn.start_postext, entry.startPostext);
            this.putString(TripEntry.TripColumn.start_time, entry.startTime);
            this.putLong(TripEntry.TripColumn.start_time_in_ms, entry.startTimeInMs);
            this.putLong(TripEntry.TripColumn.start_odometer, entry.startOdometer);
            this.putString(TripEntry.TripColumn.tripid, entry.tripId);
          }
        });
      }

    }

    // If every entry was skipped, the list passed here is empty.
    insertAll(tripValues);
    final StringBuilder sb = new StringBuilder();
    sb.append("replacing ").append(tripValues.size())
      .append(" lines of logbook data lasted ");
    sb.append(System.currentTimeMillis() - startMs).append(" ms");
  }

  /**
   * Runs the nearby-trip query inside a transaction and passes each row to reader.readRow. modLong
   * picks the wrapped longitude variant. The bounds are bound as strings in the order the template
   * expects: objectUid, driverNo, tripId, then minimum and maximum latitude, then minimum and
   * maximum longitude.
   */
  public final void readNearbyTrips(final CursorCallback reader, final String objectUid, final String driverNo, final String tripId, final int minLat, final int minLon, final int maxLat, final int maxLon, final boolean modLong) {
    String query_sql = modLong ? QUERY_NEARBY_TRIPS_WRAPPED : QUERY_NEARBY_TRIPS;
    final SQLiteDatabase writableDatabase = database.getWritableDatabase();
    try {
      writableDatabase.beginTransaction();
      final long nanoTime = System.nanoTime();
      final Cursor rawQuery = database.getWritableDatabase().rawQuery(query_sql, new String[]{objectUid, driverNo, tripId, String.valueOf(minLat), String.valueOf(maxLat), String.valueOf(minLon), String.valueOf(maxLon)});

      // The inner finally closes the cursor even when readRow throws.
      try {
        while(rawQuery.moveToNext()) {
          reader.readRow(rawQuery);
        }
      } finally {
        rawQuery.close();
      }

      // Reached only when every row was read. An exception skips this, and endTransaction then
      // ends the transaction without marking it successful.
      writableDatabase.setTransactionSuccessful();
      final StringBuilder sb = new StringBuilder();
      sb.append("tripid: ");
      sb.append(tripId);
      sb.append(", ");
      sb.append("raw sql query took ");
      sb.append((System.nanoTime() - nanoTime) / 1000000L);
      sb.append(" ms ");
    } finally {
      writableDatabase.endTransaction();
    }
  }

  /**
   * Matches logbook rows whose object has no row in the vehicle table.
   */
  private static final String WHERE_NOT_IN_VEHICLE =
      qualifiedColumn("logbook", TripEntry.TripColumn.objectuid)
          + " NOT IN (SELECT "
          +qualifiedColumn("vehicle", ObjectSummary.ObjectSummaryField.objectuid)
          + " FROM vehicle)";

  /**
   * Matches logbook rows whose object has no row in the logbooklibrary table.
   */
  private static final String WHERE_NOT_IN_LIBRARY =
      qualifiedColumn("logbook", TripEntry.TripColumn.objectuid)
      + " NOT IN (SELECT "
      + qualifiedColumn("logbooklibrary", SyncRecord.SyncColumn.objectuid)
      + " FROM logbooklibrary)";

  /**
   * Removes entries whose object is neither in the logbook library nor in the vehicles,
   * and entries that ended before January 1st of the year two years ago (UTC).
   */
  public final void deleteExpiredEntries() {
    // The two conditions are joined by AND, so a row is removed only if its object is missing from
    // both tables.
    deleteWhere(WHERE_NOT_IN_LIBRARY + " AND " + WHERE_NOT_IN_VEHICLE, (String[])null);
    String whereEnd = column(TripEntry.TripColumn.end_time_in_ms) + " < ?";
    Time ttl = new Time("UTC");
    ttl.setToNow();
    // Zeroing the time fields and setting day 1 of month 0 puts the cutoff at midnight UTC on the
    // first day of the year. For a current UTC year Y, the cutoff is the start of year Y-2.
    ttl.second = 0;
    ttl.minute = 0;
    ttl.hour = 0;
    ttl.monthDay = 1; // 1st
    ttl.month = 0; // Jan
    ttl.year -= 2; // 2 years ago
    // toMillis(true) ignores the daylight-saving flag, and the cutoff is bound as a string. Rows
    // with a NULL end time are not deleted, because the comparison is not true for NULL.
    deleteWhere(whereEnd, ""+ttl.toMillis(true));
  }

  /**
   * Returns up to 1000 modified trips with an end time, newest first, whose end point lies inside
   * the latitude/longitude box. A trip qualifies if it belongs to the given driver, or if it has
   * no driver number or name and belongs to the object. The trip passed as tripId is excluded.
   */
  private static final String QUERY_NEARBY_TRIPS =
      "SELECT " +
          qualifiedColumn("logbook", TripEntry.TripColumn.start_latitude) +
          ", " +
          qualifiedColumn("logbook", TripEntry.TripColumn.start_longitude) +
          ", " +
          qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms) +
          ", " +
          qualifiedColumn("logbook", TripEntry.TripColumn.end_day_time_in_ms) +
          ", " +
          qualifiedColumn("logbook", TripEntry.TripColumn.logflag) +
          ", " +
          qualifiedColumn("logbook", TripEntry.TripColumn.logcontact) +
          ", " +
          qualifiedColumn("logbook", TripEntry.TripColumn.logpurpose) +
          ", " +
          qualifiedColumn("logbook", TripEntry.TripColumn.end_time) +
          ", " +
          qualifiedColumn("logbook", TripEntry.TripColumn.modifiedon_in_ms) +
          " FROM logbook WHERE " +
          qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms) +
          " IS NOT NULL" +
          " AND " +
          qualifiedColumn("logbook", TripEntry.TripColumn.modifiedon_in_ms) +
          " IS NOT NULL" +
          " AND" +
          " ((" +
          qualifiedColumn("logbook", TripEntry.TripColumn.driverno) +
          " IS NULL AND " +
          qualifiedColumn("logbook", TripEntry.TripColumn.drivername) +
          " IS NULL AND " +
          qualifiedColumn("logbook", TripEntry.TripColumn.objectuid) +
          " = ?" +
          ") OR " +
          qualifiedColumn("logbook", TripEntry.TripColumn.driverno) + " = ?" +
          ")" +
          " AND " +
          qualifiedColumn("logbook", TripEntry.TripColumn.tripid) +
          " IS NOT ?" +
          " AND " +
          qualifiedColumn("logbook", TripEntry.TripColumn.end_latitude) +
          " >= ?" +
          " AND " +
          qualifiedColumn("logbook", TripEntry.TripColumn.end_latitude) +
          " <= ?" +
          " AND " +
          qualifiedColumn("logbook", TripEntry.TripColumn.end_longitude) +
          " >= ?" +
          " AND " +
          qualifiedColumn("logbook", TripEntry.TripColumn.end_longitude) +
          " <= ?" +
          " ORDER BY " +
          qualifiedColumn("logbook", TripEntry.TripColumn.end_time_in_ms) +
          " DESC" +
          " LIMIT 1000";

  // Longitude range that wraps around the antimeridian.
  private static final String QUERY_NEARBY_TRIPS_WRAPPED =
      QUERY_NEARBY_TRIPS.replace(
          qualifiedColumn("logbook", TripEntry.TripColumn.end_longitude) +
              " >= ? AND " +
              qualifiedColumn("logbook", TripEntry.TripColumn.end_longitude) +
              " <= ?",
          "(" +
              qualifiedColumn("logbook", TripEntry.TripColumn.end_longitude) +
              " >= ? OR " +
              qualifiedColumn("logbook", TripEntry.TripColumn.end_longitude) +
              " <= ?)");
}
