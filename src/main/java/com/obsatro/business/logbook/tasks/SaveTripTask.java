/*
 * Validates and saves the edits to one trip's logbook entry. A business trip needs both a contact
 * and a purpose, and an ErrorCodeException naming the missing fields is thrown when either is
 * blank. Otherwise a LogbookEntry is built, sent to the logbook service first, and then the local
 * trip row and the in-memory TripEntry are updated together in one database transaction. The
 * result wraps that same, now changed, TripEntry with the created and updated flags.
 */
package com.obsatro.business.logbook.tasks;

import android.content.Context;

import com.obsatro.business.commons.database.Transaction;
import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.model.TripPurpose;
import com.obsatro.business.commons.tasks.ChainStep;
import com.obsatro.business.commons.tasks.ErrorCodeException;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.commons.util.StringUtils;
import com.obsatro.business.extern.core.Session;
import com.obsatro.business.extern.logbook.LogbookEntry;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.database.TripTable;
import com.obsatro.business.logbook.database.LogbookEntryValues;
import com.obsatro.business.logbook.model.LogbookErrorCode;
import com.obsatro.business.logbook.model.LogbookItem;

import lombok.SneakyThrows;

public class SaveTripTask extends Task {

    protected static final String TAG   = SaveTripTask.class.getName();

    /**
     * Returned to the caller; logbook is the trip object that the transaction mutated, not a copy.
     */
    public  static final class SaveTripResult {

        public final TripEntry  logbook;

        public final boolean    created;

        public final boolean    updated;

        public SaveTripResult(TripEntry logbook, boolean created, boolean updated) {
            this.logbook = logbook;
            this.created = created;
            this.updated = updated;
        }
    }

    private boolean updated;

    /**
     * Passed in by the caller and copied into the result without being read by the task.
     */
    private final boolean           created;

    private final LogbookItem source;

    private final TripEntry logbook;
    private final String       contact;
    private final String       purpose;
    private final String       notes;
    private final String       tripNotes;
    private final TripPurpose category;

    /**
     * Used for editing a bare trip: the notes start as the trip's current comment, tripNotes stays
     * null so the entry's reason is sent as null, and there is no source item whose suggestions
     * would be reset.
     */
    public SaveTripTask(TripEntry logbook, String contact, String purpose, TripPurpose category) {
        this.created = false;
        this.source = null;
        this.logbook = logbook;
        this.contact = contact;
        this.purpose = purpose;
        this.notes = logbook.logComment;
        this.tripNotes = null;
        this.category = category;
        this.updated = false;
    }

    /**
     * Used for editing a list item: the trip comes from the source item, and its cached
     * suggestions are cleared after a successful save.
     */
    public SaveTripTask(boolean created, LogbookItem source, String contact, String purpose, String notes,
            String tripNotes, TripPurpose category) {

        this.created = created;
        this.updated = false;
        this.source = source;
        // The source item must not be null, because its trip is read here.
        this.logbook = source.trip;
        this.contact = contact;
        this.purpose = purpose;
        this.notes = notes;
        this.tripNotes = tripNotes;
        this.category = category;
    }

    /**
     * Lets checked exceptions thrown by the service calls or the transaction leave execute without
     * a throws clause.
     */
    @SneakyThrows
    private SaveTripResult execute() {
        Context context = ((LogbookAppService) service).getApplicationContext();
        chain.add(new ChainStep(context.getString(R.string.confirmation_processing))).start();

        Session session = Session.load(context);

        // Only BUSINESS requires the fields; for any other category, or a null one, blank contact
        // and purpose are accepted.
        boolean required = (category == TripPurpose.BUSINESS);

        // contact and purpose are required for business trips
        boolean isUserInputErrorOnContactField = required && StringUtils.isBlank(contact);
        // Example: a BUSINESS trip with contact "  " and purpose "Visit" gives contact error true
        // and purpose error false, so CONTACT_MISSING is chosen below.
        boolean isUserInputErrorOnPurposeField = required && StringUtils.isBlank(purpose);

        LogbookErrorCode errorCode = null;
        // The combined case is tested first, so both fields blank yields
        // CONTACT_AND_PURPOSE_MISSING rather than one of the single codes.
        if (isUserInputErrorOnContactField && isUserInputErrorOnPurposeField) {
            errorCode = LogbookErrorCode.CONTACT_AND_PURPOSE_MISSING;
        } else if (isUserInputErrorOnContactField) {
            errorCode = LogbookErrorCode.CONTACT_MISSING;
        } else if (isUserInputErrorOnPurposeField) {
            errorCode = LogbookErrorCode.PURPOSE_MISSING;
        }

        if (errorCode != null) {
            // Thrown before any network call or database write, so a rejected input changes
            // nothing.
            throw new ErrorCodeException(errorCode);
        } else {

            // The entry is keyed by the trip id, which is also the column the local update matches
            // on.
            LogbookEntry entry = new LogbookEntry(logbook.tripId);
            entry.contact = contact;
            entry.purpose = purpose;
            entry.comment = notes;
            entry.reason = tripNotes;
            // The category may be null here; that null is sent on, but the local flag below is
            // then left as it was.
            entry.flag = category;

            // Records the logged-in user and the current time as the author of the change, for
            // both the server and the local row.
            entry.modifiedBy = session.credentials.username;
            entry.modifiedOnMs = System.currentTimeMillis();

            // update the backend first
            ((LogbookAppService) service).logbookService.updateLogbook(entry);

            // A final copy, because the anonymous Transaction below can only capture final locals.
            final LogbookEntry finalEntry = entry;

            // local update will never occur if the backend was updated with errors
            ((LogbookAppService) service).database.runInTransaction(
                    new Transaction() {
                        @Override
                        public void run() {
                            // Updates the stored row whose trip id equals the entry's id with the
                            // entry's values.
                            TripTable logbookTable = ((LogbookAppService) service).database.tripTable;
                            logbookTable.update(new LogbookEntryValues(logbookTable, "logbook", finalEntry),
                                    logbookTable.column(LogbookEntry.LogbookField.tripid) + " = ?",
                                    finalEntry.tripId);
                            // update the item itself
                            logbook.modifiedBy = finalEntry.modifiedBy;
                            // Keeps the in-memory trip in step with the stored row, so callers see
                            // the new values without reloading.
                            logbook.modifiedOnInMs = finalEntry.modifiedOnMs;
                            logbook.logContact = finalEntry.contact;
                            logbook.logComment = finalEntry.comment;
                            logbook.logPurpose = finalEntry.purpose;
                            // the existing flag is only overwritten when the entry has one
                            if (finalEntry.flag != null) {
                                logbook.logFlag = finalEntry.flag;
                            }
                            // reset the cached suggestions of the source item
                            if (source != null) {
                                // Clears the cached suggestions so that they are reloaded for
                                // the updated row.
                                source.suggestions = null;
                            }
                        }
                    });
        }
        // Only reached when validation passed and both the backend call and the transaction
        // completed.
        return new SaveTripResult(logbook, created, updated);
    }

    @Override
    protected final Object doInBackground() {
        return execute();
    }
}
