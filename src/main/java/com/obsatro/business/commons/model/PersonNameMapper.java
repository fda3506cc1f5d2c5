/*
 * Builds a PersonName from the Cursor's current row, taking secondary from column data4 and
 * primary from column data1.
 */
package com.obsatro.business.commons.model;

import android.database.Cursor;

public final class PersonNameMapper {

	public static PersonName readPersonName(final Cursor cursor) {
		final PersonName entry = new PersonName();

		entry.secondary = cursor.getString(cursor.getColumnIndex("data4"));
		entry.primary = cursor.getString(cursor.getColumnIndex("data1"));

		return entry;
	}

}
