/*
 * Applies a change to the set of vehicles tracked for logbook sync. Reference records for the
 * deleted vehicle uids are removed together with expired trips in one transaction, and then the
 * sync records of newly added vehicles are inserted in a second one. A null or empty collection
 * skips its phase, and each phase that runs adds and starts its own root chain step after the
 * first processing step.
 */
package com.obsatro.business.logbook.tasks;

import android.content.Context;

import com.obsatro.business.commons.database.Transaction;
import com.obsatro.business.commons.model.SyncRecord;
import com.obsatro.business.commons.tasks.ChainStep;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.database.LogbookDatabase;

import java.util.Collection;

public class UpdateLibraryTask extends Task {

    /**
     * Sync records to add; set only by the constructor.
     */
    private Collection<SyncRecord> vehicles;

    /**
     * Object uids whose reference records are removed; set only by the constructor.
     */
    private Collection<String> deletedIds;

    public UpdateLibraryTask(Collection<SyncRecord> vehicles, Collection<String> deletedIds) {
        this.vehicles = vehicles;
        this.deletedIds = deletedIds;
    }

    private Void execute() {
        Context context = ((LogbookAppService) service).getApplicationContext();
        final LogbookDatabase database = ((LogbookAppService) service).database;

        // first root level step
        chain.add(new ChainStep(context.getString(R.string.generic_processing_message))).start();

        // remove the reference records of deleted vehicles
        if (deletedIds != null && deletedIds.size() > 0) {

            // second root level step
            chain.add(new ChainStep(context.getString(R.string.logbook_library_manage_deleting))).next().start();

            // The deletions for all ids are committed as one unit.
            database.runInTransaction(new Transaction() {
                @Override
                public void run() {
                    for (String id : deletedIds) {
                        // Matches the reference table's object uid column, so each id removes all
                        // of its records.
                        database.referenceTable.deleteWhere(
                                database.referenceTable.column(SyncRecord.SyncColumn.objectuid) + " = ? ", id);
                    }
                    // Expired trips are purged only when there was something to delete; adding
                    // vehicles alone does not clean the trip table.
                    database.tripTable.deleteExpiredEntries();
                }
            });
        }

        // add refs in reference table for new vehicles added
        if (vehicles != null && vehicles.size() > 0) {

            // third root level step
            chain.add(new ChainStep(context.getString(R.string.logbook_library_manage_adding))).next().start();

            // Inserts each record in turn within one transaction.
            database.runInTransaction(new Transaction() {
                @Override
                public void run() {
                    for (SyncRecord entry : vehicles) {
                        database.referenceTable.insertRecord(entry);
                    }
                }
            });
        }
        // The result carries no data; progress and effects go through the chain and the database.
        return null;
    }

    @Override
    protected final Object doInBackground() {
        return execute();
    }

}
