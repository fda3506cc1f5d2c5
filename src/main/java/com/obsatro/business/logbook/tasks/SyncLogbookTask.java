/*
 * Downloads logbook trips for each selected vehicle into the local trip table, reporting progress
 * through the task chain: one root step per vehicle, and within it one sub step per month range
 * plus one closing sub step. A vehicle with no stored trips gets every month range DateTimeUtils
 * supplies; otherwise only the ranges since the latest stored trip's end are fetched, followed by
 * the entries modified since the newest stored modification. After each vehicle its sync record is
 * stored with the finish time and marked synced. A skip back-dates that vehicle and moves on, a
 * cancel back-dates every remaining vehicle and rethrows, and any other error stores the record
 * unsynced and rethrows; sync state is cleared in the logbook context at the end or before
 * rethrowing.
 */
package com.obsatro.business.logbook.tasks;

import com.obsatro.business.commons.database.Transaction;
import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.tasks.ChainStep;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.commons.util.DateTimeUtils;
import com.obsatro.business.logbook.LogbookContext;
import com.obsatro.business.logbook.database.LogbookDatabase;
import com.obsatro.business.logbook.database.TripTable;
import com.obsatro.business.logbook.model.SyncTarget;
import com.obsatro.business.logbook.model.VehicleInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class SyncLogbookTask extends Task {

    static final String     TAG = SyncLogbookTask.class.getName();

    /**
     * Each target carries the sync record whose object uid selects the trips and which is written
     * back to the reference table.
     */
    private final List<SyncTarget> vehicles;

    public SyncLogbookTask(List<SyncTarget> vehicles) {
        this.vehicles = vehicles;
    }

    private Void execute() {
        LogbookDatabase db = ((LogbookAppService) service).database;
        List<SyncTarget> targets = vehicles;
        // An empty list returns at once, with no chain steps and no clearing of the sync state.
        if (targets.size() > 0) {
            // one root level step per vehicle
            for (SyncTarget target : targets) {
                // All root steps are added up front so the chain knows the total before work
                // starts.
                chain.add(new ChainStep(VehicleInfo.styleLabel(target.objectNo, target.objectName), target.iconResId));
            }
            chain.start();

            Iterator<SyncTarget> all = targets.iterator();
            // A do-while is safe here because the size check guarantees at least one element for
            // the first next().
            do {
                SyncTarget target = null;
                try {
                    target = all.next();
                    final String objectUid = target.syncRecord.objectUid;

                    final String logTagDetail = "starting synchronization of logbook for vehicle '"
                            + target.objectName + "'...";

                    List<long[]> timeranges;

                    // find the latest stored entry to start at
                    final TripEntry lastTripItem = ((LogbookAppService) service).database.tripTable.findOne(
                            TripTable.SELECT_LATEST_BY_OBJECT_UID, objectUid);

                    // True when the local table has no trip for this object, which selects a full
                    // download instead of an incremental one.
                    final boolean newOrEmpty = (lastTripItem == null);

                    if (newOrEmpty) {
                        // new selection or empty local database
                        timeranges = DateTimeUtils.getMonthRanges();

                    } else {
                        // only the time ranges since the latest stored entry
                        timeranges = DateTimeUtils.getMonthRangesSince(lastTripItem.endTimeInMs);
                    }
                    // initialize sub steps for each of the chunks retrieved
                    chain.subStepLimit = (timeranges.size() + 1);

                    // Restarts the current step with the new sub step limit; for example 3 month
                    // ranges give a limit of 4, three sub steps for the ranges and one at the end
                    // of the vehicle.
                    chain.start();
                    // loop over all month ranges
                    for (long[] range : timeranges) {
                        // Checked before each download, so a cancel is noticed between chunks.
                        checkCancelled();

                        // download the next month range chunk
                        final String start = DateTimeUtils.formatRfc3339(range[0]);
                        final String end = DateTimeUtils.formatRfc3339(range[1]);

                        final String logTagSubDetail = "starting to download logbook for object '" + objectUid
                                + "' for the period between '" + start + "' and '" + end + "'";

                        // range[0] and range[1] are the start and end in milliseconds of one month
                        // chunk.
                        final LinkedHashMap<String,TripEntry> trips = ((LogbookAppService) service).logbookService.getLogbook(range[0], range[1], objectUid);

                        final String logTagSubSubDetail = "finished download of logbook for object '" + objectUid
                                + "' for the period between '" + start + "' and '" + end + "'";

                        // An empty chunk opens no transaction, but its sub step is still advanced
                        // below.
                        if (trips.size() > 0) {
                            // Checked again after the download, so a cancel here discards the
                            // fetched chunk instead of writing it.
                            checkCancelled();
                            ((LogbookAppService) service).database.runInTransaction(new Transaction() {
                                @Override
                                public void run() {
                                    String logInfo = "starting to insert " + trips.size()
                                            + " lines of new logbook entries for object '" + objectUid
                                            + "' for the period between '" + start + "' and '" + end + "'";
                                    ((LogbookAppService) service).database.tripTable.insertEntries(trips.values());
                                    logInfo = "finished to insert " + trips.size()
                                            + " lines of new logbook entries for object '" + objectUid
                                            + "' for the period between '" + start + "' and '" + end + "'";
                                }
                            });
                        } else {
                            // no new data available for this vehicle in this period
                            final String noDataText = "no new logbook data available for object '" + objectUid
                                    + "' for the period between '" + start + "' and '" + end + "'";
                        }

                        // done processing
                        chain.nextSubStep().start();
                        // cleanup
                        System.gc();
                    }

                    // One more check before the modified-entries pass.
                    checkCancelled();

                    // if there was local data, also download the entries modified since the newest modification
                    if (!newOrEmpty) {

                        // Queried after the month chunks were inserted, so the newest modification
                        // time may come from rows just downloaded.
                        final TripEntry lastModifiedTripItem = ((LogbookAppService) service).database.tripTable.findOne(
                                TripTable.SELECT_LATEST_MODIFIED_BY_OBJECT, objectUid);

                        // Without any modified row, this pass is skipped and only the closing sub
                        // step follows.
                        if (lastModifiedTripItem != null) {

                            final String start = DateTimeUtils.formatRfc3339(lastModifiedTripItem.modifiedOnInMs);
                            final String logTagSubDetail2 = "starting to download modified data of logbook for object '"
                                    + objectUid
                                    + "' newer than '"
                                    + start
                                    + "'";
                            // Fetches only entries changed after the stored modification time, for
                            // the same object.
                            final LinkedHashMap<String,TripEntry> trips = ((LogbookAppService) service).logbookService.getLogbookModifiedSince(
                                    lastModifiedTripItem.modifiedOnInMs, objectUid);
                            final String logTagSubDetail3 = "finished download of modified data of logbook for object '"
                                    + objectUid
                                    + "' newer than '"
                                    + start
                                    + "'";

                            // Writes only when there is something to insert, as in the monthly
                            // loop.
                            if (trips.size() > 0) {
                                checkCancelled();
                                ((LogbookAppService) service).database.runInTransaction(new Transaction() {
                                    @Override
                                    public void run() {
                                        String logInfo = "starting to insert " + trips.size()
                                                + " lines of modified logbook entries for object '" + objectUid
                                                + "' newer than '" + start + "'";
                                        ((LogbookAppService) service).database.tripTable.insertEntries(trips.values());
                                        logInfo = "finished to insert " + trips.size()
                                                + " lines of new logbook entries for object '" + objectUid
                                                + "' newer than '" + start + "'";
                                    }
                                });

                                // cleanup
                                System.gc();
                            } else {
                                // no modified data available for this vehicle
                                final String noDataText = "no modified logbook data available for object '" + objectUid
                                        + "' newer than '" + start + "'";
                            }
                        }
                    }
                    // The closing sub step, advanced on both the full and the incremental path.
                    chain.nextSubStep().start();

                    // the synchronization for this vehicle has completed, store a new time stamp
                    target.syncRecord.lastSyncTimeInMs = System.currentTimeMillis();
                    ((LogbookAppService) service).database.referenceTable.insertRecord(target.syncRecord);
                    // The record is written twice: first with the new time and its earlier synced
                    // flag, then again with synced set.
                    target.syncRecord.synced = true;

                    // store the reference record again, now marked as "synced"
                    db.referenceTable.insertRecord(target.syncRecord);

                } catch (Exception ex) {
                    // Any failure marks the current target unsynced before its branch decides what
                    // to store.
                    target.syncRecord.synced = false;
                    // A skip is absorbed: the record is stored and the loop goes on to the next
                    // vehicle through the finally and the while test.
                    if (ex instanceof SkipException) {
                        // the user skipped this vehicle, continue with the next one
                        final String logTagSkipped = "user skipped synchronization of logbook for object '" + target.objectName
                                + "', continuing with next ...";

                        // back-date the sync time by five minutes
                        target.syncRecord.lastSyncTimeInMs = (System.currentTimeMillis() - 300000L);
                        // Example: with a current time of 1,000,000,000 ms the stored time becomes
                        // 999,700,000 ms.
                        db.referenceTable.insertRecord(target.syncRecord);

                    } else if (ex instanceof CancelException) {
                        // Starts with the failed target and walks the rest of the iterator,
                        // storing a back-dated time for each; the others keep their earlier synced
                        // flag, and the iterator is left exhausted.
                        SyncTarget pending = target;
                        do {
                            pending.syncRecord.lastSyncTimeInMs = (System.currentTimeMillis() - 300000L);
                            db.referenceTable.insertRecord(pending.syncRecord);
                            pending = (all.hasNext() ? all.next() : null);
                        } while (pending != null);
                        // Cleared before rethrowing, since the clearSync after the loop is never
                        // reached on this path.
                        LogbookContext.clearSync(service);
                        throw ex;
                    } else {
                        // The record is stored with synced false and its time as it was.
                        db.referenceTable.insertRecord(target.syncRecord);
                        LogbookContext.clearSync(service);
                        throw ex;
                    }
                } finally {
                    // Runs on success, skip and rethrow alike, so the root step always advances
                    // past the current vehicle.
                    chain.next().start();
                }
            } while (all.hasNext());

            // Only reached when every vehicle finished or was skipped.
            LogbookContext.clearSync(service);
        }
        return null;
    }

    @Override
    protected final Object doInBackground() {
        return execute();
    }


}
