/*
 * Builds a list with one ContactEntry for every row of the device's contacts table. For each
 * contact, the Data table is queried for that contact's rows with the organization MIME type. The
 * first such row, if present, is mapped into a PersonName; otherwise the entry's name part is
 * null. Each per-contact cursor is closed inside the loop and the outer cursor after it. An empty
 * contacts table yields an empty list.
 */
package com.obsatro.business.logbook.tasks;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.obsatro.business.commons.model.Contact;
import com.obsatro.business.commons.model.ContactEntry;
import com.obsatro.business.commons.model.ContactMapper;
import com.obsatro.business.commons.model.PersonName;
import com.obsatro.business.commons.model.PersonNameMapper;
import com.obsatro.business.commons.tasks.Task;

import java.util.ArrayList;

public class LoadContactsTask extends Task {
    public LoadContactsTask() {
    }

    @Override
    protected final Object doInBackground() {
        final LogbookAppService servicePlus = (LogbookAppService) service;
        final Context context = servicePlus;
        final ArrayList<ContactEntry> result = new ArrayList<>();
        final ContactMapper contactMapper = new ContactMapper();
        final PersonNameMapper personNameMapper = new PersonNameMapper();
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // moveToNext starts before the first row, so the loop visits every contact once and issues
        // one extra Data query per contact.
        while (cursor.moveToNext()) {
            final Contact contact = ContactMapper.readContact(cursor);
            PersonName styledName = null;
            final String[] contactIDArr = new String[]{contact.id, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
            Cursor dataCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                    ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?", contactIDArr, null);
            if (dataCursor.moveToFirst()) {
                styledName = personNameMapper.readPersonName(dataCursor);
            }
            // Closed on every iteration so that data cursors do not pile up across many contacts.
            dataCursor.close();
            result.add(new ContactEntry(contact, styledName));
        }
        cursor.close();

        return result;
    }
}
