/*
 * Looks up one contact by its URI and pairs it with that contact's organization data row. The
 * first cursor supplies the Contact and is closed before a second query on the Data table. That
 * query selects rows with the contact's id and the organization MIME type, and the first such row
 * is mapped into a PersonName. The result is a ContactEntry whose name part is null when no such
 * row exists, or null when the URI yields no row.
 */
package com.obsatro.business.logbook.tasks;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.obsatro.business.commons.model.Contact;
import com.obsatro.business.commons.model.ContactEntry;
import com.obsatro.business.commons.model.ContactMapper;
import com.obsatro.business.commons.model.PersonName;
import com.obsatro.business.commons.model.PersonNameMapper;
import com.obsatro.business.commons.tasks.Task;

public class LoadContactTask extends Task {
    /**
     * Content URI of the single contact to load; only the first row it yields is read.
     */
    private final Uri uri;

    public LoadContactTask(Uri uri) {
        this.uri = uri;
    }

    @Override
    protected final Object doInBackground() {
        // The service set by the Task base is cast to LogbookAppService, and the same object
        // serves as the Context for content resolver access.
        final LogbookAppService servicePlus = (LogbookAppService) service;
        final Context context = servicePlus;
        Object result = null;
        final ContactMapper contactMapper = new ContactMapper();
        final PersonNameMapper personNameMapper = new PersonNameMapper();

        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if (cursor.moveToFirst()) {
            final Contact contact = ContactMapper.readContact(cursor);
            PersonName styledName = null;
            // The contact cursor is closed here, before the variable is reused for the Data query,
            // so the first cursor is not left open.
            cursor.close();

            // The selection arguments fill the two placeholders in order: first the contact id,
            // then the organization MIME type.
            final String[] contactIDArr = new String[]{contact.id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                    ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", contactIDArr, null);

            if (cursor.moveToFirst()) {
                styledName = personNameMapper.readPersonName(cursor);
                result = styledName;
            }
            cursor.close();

            // This ContactEntry replaces any earlier value of result, so the method returns either
            // this entry or null.
            result = new ContactEntry(contact, styledName);
        } else {
            cursor.close();
        }

        return result;
    }
}
