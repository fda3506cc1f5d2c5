/*
 * Builds a Contact from the Cursor's current row, reading the _id and display_name columns by
 * name.
 */
package com.obsatro.business.commons.model;

import android.database.Cursor;

public final class ContactMapper {

	public static Contact readContact(final Cursor cursor) {
		final Contact contact = new Contact();

		contact.id = cursor.getString(cursor.getColumnIndex("_id"));
		contact.displayName = cursor.getString(cursor.getColumnIndex("display_name"));

		return contact;
	}

}
