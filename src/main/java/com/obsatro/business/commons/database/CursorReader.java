package com.obsatro.business.commons.database;

import android.database.Cursor;

import com.obsatro.business.commons.tasks.RowReader;

import java.util.HashMap;

public final class CursorReader extends RowReader {

	private final Cursor cursor;

	private final ColumnMapping[] mappings;

	/**
	 * Caches the index for each enum constant, including -1, so each column is resolved once per
	 * cursor.
	 */
	private final HashMap<Enum<?>, Integer> columnIndexCache = new HashMap<Enum<?>, Integer>();

	public CursorReader(ColumnMapping[] columnMapping, Cursor cursor) {
		this.cursor = cursor;
		this.mappings = columnMapping;
	}

	public final boolean advance() {
		return this.cursor.moveToNext();
	}

	/**
	 * Returns the cursor index of the requested column. The index is looked up via the column
	 * mapping whose enum class matches the column and is cached afterwards.
	 *
	 * @param column enum column to look index up for
	 * @return column index, -1 if the cursor has no such column
	 */
	private int columnIndex(Enum<?> column) {
		Integer columnIndex = columnIndexCache.get(column);

		if (columnIndex == null) {
			for (ColumnMapping mapping : mappings) {
				// Compares classes exactly, so an enum constant with a body (an anonymous
				// subclass) never matches.
				if (mapping.columnClass == column.getClass()) {
					columnIndex = this.cursor.getColumnIndex(mapping.columnPrefix + "_" + column);
					columnIndexCache.put(column, columnIndex);
					break;
				}
			}
		}

		// If no mapping's class matches the column, columnIndex is still null and unboxing throws
		// NullPointerException.
		return columnIndex;
	}

	@Override
	public final boolean isNull(Enum<?> column) {
		// a column missing from the cursor is treated like a null value
		int columnIndex = columnIndex(column);
		return ((columnIndex == -1) || this.cursor.isNull(columnIndex));
	}

	@Override
	public final String getString(Enum<?> column) {
		if (!isNull(column)) {
			int columnIndex = columnIndex(column);
			// isNull has already ruled out -1, so the index here is valid.
			return this.cursor.getString(columnIndex);
		} else {
			return null;
		}
	}

	@Override
	public final Integer getInteger(Enum<?> column) {
		if (!isNull(column)) {
			int columnIndex = columnIndex(column);
			return this.cursor.getInt(columnIndex);
		} else {
			return null;
		}
	}

	@Override
	public final Double getDouble(Enum<?> column) {
		if (!isNull(column)) {
			int columnIndex = columnIndex(column);
			return this.cursor.getDouble(columnIndex);
		} else {
			return null;
		}
	}

	@Override
	public final Long getLong(Enum<?> column) {
		if (!isNull(column)) {
			int columnIndex = columnIndex(column);
			return this.cursor.getLong(columnIndex);
		} else {
			return null;
		}
	}

	@Override
	public final void close() {
		this.cursor.close();
	}

}
