/*
 * Base data-access object for one SQLite table. It also offers static helpers that build SELECT
 * and join strings, where each column is named as the table, an underscore and the enum constant.
 * Each instance registers itself with the DatabaseHelper in its constructor, so the helper can
 * later call createTable or upgradeTable on it. Writes take EntityValues, whose ContentValues are
 * inserted, replaced, updated or deleted on the writable database. Reads are handed to a fresh
 * EntityQuery, which maps cursor rows with the DAO's Converter and ColumnMapping.
 */
package com.obsatro.business.commons.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.tasks.Converter;
import com.obsatro.business.commons.util.IoUtils;
import com.obsatro.business.commons.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDao<ENTITY extends Identifiable> {

	protected final DatabaseHelper database;

	protected final String tableName;

	protected Converter<ENTITY> mapper;

	protected final ColumnMapping columnMapping;

	/**
	 * Built once from tableName in the constructor and reused by every findAll call.
	 */
	private final String selectQuery;

	public AbstractDao(DatabaseHelper database, String tableName, Converter<ENTITY> mapper,
			ColumnMapping columnMapping) {
		this.database = database;
		this.tableName = tableName;
		this.mapper = mapper;
		this.columnMapping = columnMapping;

		// SQLiteOpenHelper runs onCreate or onUpgrade only when the database is opened, and those
		// walk this list, so a DAO built after that open is not asked to create or upgrade its
		// table.
		this.database.daos.add(this);

		this.selectQuery = selectAll(tableName);
	}

	public static String selectAll(String tableName) {
		// The trailing space lets callers append a clause directly, e.g. selectAll("person") +
		// "WHERE x = ?" gives "SELECT * FROM person WHERE x = ?".
		return "SELECT * FROM " + tableName + " ";
	}

	public static String qualifiedColumn(String tableName, Enum<?> column) {
		// For a constant whose toString is its name, qualifiedColumn("person", NAME) yields
		// "person_NAME", the same form CursorReader builds from a ColumnMapping prefix to find a
		// column index.
		return tableName + "_" + column;
	}

	public static String joinSelect(String hubTable, String addOnTable, Enum<?> hubColumns,
			Enum<?> addOnColumns) {
		// Keeps hub rows without a match, with the add-on columns NULL; e.g. joinSelect("a", "b",
		// ID, A_ID) gives "SELECT * FROM a LEFT OUTER JOIN b ON a_ID = b_A_ID ".
		return "SELECT * FROM " + hubTable + " LEFT OUTER JOIN " + addOnTable + " ON "
				+ qualifiedColumn(hubTable, hubColumns) + " = "
				+ qualifiedColumn(addOnTable, addOnColumns) + " ";
	}

	public static String innerJoinSelect(String hubTable, String addOnTable, Enum<?> hubColumns,
			Enum<?> addOnColumns) {
		// The join condition sits in the WHERE clause, so only hub rows with a matching add-on row
		// come back, and further conditions must be appended with AND rather than a second WHERE.
		return "SELECT * FROM " + hubTable + ", " + addOnTable + " WHERE "
				+ qualifiedColumn(hubTable, hubColumns) + " = "
				+ qualifiedColumn(addOnTable, addOnColumns) + " ";
	}

	public static String selectWhere(String tableName) {
		// The result ends in "WHERE ", ready for a condition; findOne and findAllWhere run their
		// where argument as such a complete statement.
		return AbstractDao.selectAll(tableName) + " WHERE ";
	}

	protected static String[] nonNullArray(String... params) {
		ArrayList<String> nonNullParams = new ArrayList<String>();
		// only the first five parameters are considered, null entries are skipped
		for (int i = 0; i < 5; i++) {
			String param = params[i];
			if (null != param) {
				nonNullParams.add(param);
			}
		}
		return nonNullParams.toArray(new String[nonNullParams.size()]);
	}

	/**
	 * Qualifies a column with this DAO's own table name, matching the names EntityValues writes
	 * for the same table.
	 */
	public final String column(Enum<?> column) {
		return qualifiedColumn(this.tableName, column);
	}

	public abstract void createTable(SQLiteDatabase db);

	/**
	 * No-op by default; DatabaseHelper.onUpgrade calls it on every registered DAO, so a subclass
	 * overrides it only when its schema changes between versions.
	 */
	public void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public final void insert(final EntityValues values) {
		List<EntityValues> rows = new ArrayList<EntityValues>(1);
		rows.add(values);
		// Goes through writeRows with false, so the row is written as a replace rather than a
		// plain insert.
		this.writeRows(false, rows, this.tableName);
	}

	public final void update(final EntityValues values, final String where, final String... args) {

		getClass().getName();
		new StringBuilder("updating '").append(this.tableName).append("' with values '")
				.append(values.toContentValues()).append("' where '").append(where)
				.append("' with params '").append(StringUtils.join(args)).append("'");

		// Each toContentValues call reruns fillValues into the same ContentValues; an entity with
		// no values makes the update a no-op instead of handing SQLite an empty set.
		if (values.toContentValues().size() > 0) {
			this.database.getWritableDatabase().update(this.tableName, values.toContentValues(),
					where, args);
		} else {
			getClass().getName();
			new StringBuilder("skipping updating '").append(this.tableName).append("' as there is nothing to update");
		}
	}

	public final void deleteWhere(final String where, final String... args) {

		getClass().getName();
		new StringBuilder("deleting in '").append(this.tableName).append("' where '").append(where)
				.append("' with params '").append(StringUtils.join(args)).append("'");

		// A null where deletes every row in the table, as deleteAll does.
		int rowsDeleted =
				this.database.getWritableDatabase().delete(this.tableName, where, args);

		getClass().getName();
		new StringBuilder("deleted ").append(rowsDeleted).append(" entries in '")
				.append(this.tableName).append("' where '").append(where).append("' with params '")
				.append(StringUtils.join(args)).append("'");
	}

	public final void insertAll(final List<EntityValues> rows) {
		this.writeRows(false, rows, this.tableName);
	}

	public final void insertAllInto(final List<EntityValues> rows, final String tableName) {
		// Passing true makes writeRows use plain inserts into the given table, unlike insert and
		// insertAll, which replace rows in this DAO's own table.
		this.writeRows(true, rows, tableName);
	}

	private void writeRows(boolean tabelNameDefinedOutOfInstanceContext,
			final List<EntityValues> rows, final String tableName) {
		// An empty list returns without opening an InsertHelper.
		if (rows.size() > 0) {
			DatabaseUtils.InsertHelper inserter =
					new DatabaseUtils.InsertHelper(this.database.getWritableDatabase(), tableName);
			try {
				getClass().getName();
				new StringBuilder("replacing/inserting ").append(rows.size())
						.append(" lines into '").append(tableName).append("'...");
				for (EntityValues row : rows) {
					ContentValues nativeValues = row.toContentValues();
					if (tabelNameDefinedOutOfInstanceContext) {
						// A plain insert does not overwrite a row that conflicts on a unique key,
						// while replace swaps the conflicting row for the new one.
						inserter.insert(nativeValues);
					} else {
						inserter.replace(nativeValues);
					}
				}
			} finally {
				// Closing in finally releases the helper's compiled statements even if building or
				// writing a row throws.
				inserter.close();
			}
		}
	}

	public final ENTITY findOne(String where, String... params) {
		// The where string is run by rawQuery as a complete SQL statement, and only the first
		// mapped row is returned, or null when nothing matches.
		return new EntityQuery<ENTITY>(this.database, this.mapper, columnMapping)
				.queryOne(where, params);
	}

	public final List<ENTITY> findAll() {
		return new EntityQuery<ENTITY>(this.database, this.mapper, columnMapping)
				.queryList(selectQuery);
	}

	public final List<ENTITY> findAllWhere(String where, String... params) {
		return new EntityQuery<ENTITY>(this.database, this.mapper, columnMapping)
				.queryList(where, params);
	}

	public final void deleteAll() {
		this.database.getWritableDatabase().delete(tableName, null, null);
	}

	public final int count(String sql, String... params) {

		int count = 0;
		Cursor cursor = null;

		try {
			cursor = this.database.getReadableDatabase().rawQuery(sql, params);

			if (cursor.moveToNext()) {
				// Only the first column of the first row is read, so the sql should return a
				// single value such as SELECT COUNT(*); no rows leaves the count at 0.
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			// Failures are logged and swallowed, so callers get 0 both for an empty result and for
			// a query that throws.
			Log.e(getClass().getName(), "error while executing count-sql '" + sql + "' with params '"
					+ StringUtils.join(params) + "'", e);
		} finally {
			IoUtils.closeQuietly(cursor);
		}

		return count;
	}

}
