/*
 * Collects one entity's column values into a ContentValues for a DAO, naming every column as the
 * table name, an underscore and the enum constant. Subclasses fill the map in fillValues using the
 * typed put methods, each of which stores SQL NULL for a missing value.
 */
package com.obsatro.business.commons.database;

import android.content.ContentValues;

import com.obsatro.business.commons.model.GeoPoint;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.util.StringUtils;

public abstract class EntityValues {

	protected ContentValues values = new ContentValues();

	private final String tableName;

	public EntityValues(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * fillValues runs on every call and writes into the same ContentValues, so callers get the
	 * same object back each time.
	 */
	public final ContentValues toContentValues() {
		fillValues();
		return this.values;
	}

	protected abstract void fillValues();

	protected final String columnName(Enum<?> column) {
		return AbstractDao.qualifiedColumn(this.tableName, column);
	}

	public final void putEntityId(Enum<?> column, Identifiable value) {
		// A null entity and an id that StringUtils.isNotBlank rejects both become NULL, so the
		// column never holds a blank reference.
		if ((null != value) && StringUtils.isNotBlank(value.getId())) {
			values.put(this.columnName(column), value.getId());
		} else {
			values.putNull(this.columnName(column));
		}
	}

	public final void putBoolean(Enum<?> column, Boolean value) {
		if (null != value) {
			// SQLite has no boolean type, so true is stored as 1 and false as 0.
			values.put(this.columnName(column), value ? 1 : 0);
		} else {
			values.putNull(this.columnName(column));
		}
	}

	public final void putCoordinate(Enum<?> latitude, Enum<?> longitude, GeoPoint coordinate) {
		if (null == coordinate) {
			values.putNull(this.columnName(latitude));
			values.putNull(this.columnName(longitude));
		} else {
			// Both are stored in micro degrees, as RowReader.getCoordinate reads them back.
			values.put(this.columnName(latitude), coordinate.latMicro);
			values.put(this.columnName(longitude), coordinate.lonMicro);
		}
	}

	public final void putInteger(Enum<?> column, Integer value) {
		if (null != value) {
			values.put(this.columnName(column), value);
		} else {
			values.putNull(this.columnName(column));
		}
	}

	public final void putLong(Enum<?> column, Long value) {
		if (null != value) {
			values.put(this.columnName(column), value);
		} else {
			values.putNull(this.columnName(column));
		}
	}

	public final void putString(Enum<?> column, String value) {
		// Values that StringUtils.isNotEmpty rejects are stored as NULL rather than as the given
		// string.
		if (StringUtils.isNotEmpty(value)) {
			values.put(this.columnName(column), value);
		} else {
			values.putNull(this.columnName(column));
		}
	}

	public final void putNull(Enum<?> column) {
		values.putNull(this.columnName(column));
	}

}
