/*
 * Picks the logbook entries that are due for a sync and turns each into a sync target carrying the
 * vehicle's number, name, small icon and sync record. doInBackground loads either every stored
 * entry or only the one for the given object uid, then collectUnsynced filters that list. An entry
 * is due when the task syncs everything, when the stored app state forces a sync, when it has
 * never been synced, or when its last sync is older than the cutoff fixed at construction.
 * appState is only set in doInBackground, so collectUnsynced must not run before it.
 */
package com.obsatro.business.logbook.tasks;

import android.content.Context;

import com.obsatro.business.commons.model.IconSize;
import com.obsatro.business.commons.model.SyncRecord;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.logbook.LogbookContext;
import com.obsatro.business.logbook.database.LogbookDatabase;
import com.obsatro.business.logbook.model.LibraryEntry;
import com.obsatro.business.logbook.model.SyncTarget;
import com.obsatro.business.logbook.ui.VehicleIcons;

import java.util.ArrayList;
import java.util.Collection;

public class CollectUnsyncedTask extends Task {

    private static final String TAG = CollectUnsyncedTask.class.getName();

    private final String objectUid;
    private final boolean syncAll;
    private final long cutoffTime;
    private LogbookContext appState;

    /**
     * Syncs every entry, with no object uid filter.
     */
    public CollectUnsyncedTask() {
        this(true, null);
    }

    /**
     * The byte argument is not read; this builds a task that checks all entries against the
     * ten-minute cutoff.
     */
    public CollectUnsyncedTask(byte unused) {
        this(false, null);
    }

    public CollectUnsyncedTask(boolean syncAll, String objectUid) {
        this.syncAll = syncAll;
        // entries synced within the last ten minutes are skipped unless everything is synced
        this.cutoffTime = (this.syncAll) ? -1 : System.currentTimeMillis() - 600000L;
        this.objectUid = objectUid;
    }

    @Override
    protected final Object doInBackground() {
        LogbookDatabase database = ((LogbookAppService) service).database;
        Context context = ((LogbookAppService) service).getApplicationContext();
        // Must be assigned before collectUnsynced reads forceSync from it.
        appState = new LogbookContext(context);

        Collection<LibraryEntry> records;
        if (objectUid == null) {
            records = database.referenceTable.findEntries(null);
        } else {
            // An object uid without a stored entry gives an empty list.
            LibraryEntry entry = database.referenceTable.findByObjectUid(this.objectUid);
            records = new ArrayList<LibraryEntry>(1);
            if (entry != null) {
                records.add(entry);
            }
        }
        return collectUnsynced(records);
    }

    private ArrayList<SyncTarget> collectUnsynced(Collection<LibraryEntry> records) {
        ArrayList<SyncTarget> unsynced = new ArrayList<SyncTarget>();
        for (LibraryEntry entry : records) {
            SyncRecord record = entry.syncRecord;
            // The null check comes before the unboxing, so a record that was never synced is
            // collected instead of failing; the record itself must not be null.
            boolean needsSync = syncAll
                    || appState.forceSync
                    || ((record.lastSyncTimeInMs == null)
                    || record.lastSyncTimeInMs.longValue() < cutoffTime);

            if (needsSync) {
                int iconResId =
                        VehicleIcons.getVehicleIcon(entry.vehicle.registration, IconSize.SMALL);
                unsynced
                        .add(new SyncTarget(entry.vehicle.summary.objectNo,
                                entry.vehicle.summary.objectName, iconResId, record));
            }
        }
        return unsynced;
    }

}
