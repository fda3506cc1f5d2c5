/*
 * Replaces the locally stored vehicles and drivers with a fresh download. Summaries, details,
 * contracts and driver reports are all fetched before the database is touched, so if a fetch
 * throws, the transaction never starts. One transaction then empties both tables, inserts a row
 * for each summary not marked deleted, joined with its details and contract by object uid, saves
 * the drivers, deletes orphaned reference records and removes expired trips.
 */
package com.obsatro.business.logbook.tasks;

import com.obsatro.business.commons.database.EntityValues;
import com.obsatro.business.commons.database.Transaction;
import com.obsatro.business.commons.model.Driver;
import com.obsatro.business.commons.model.ObjectSummary;
import com.obsatro.business.commons.model.VehicleDetails;
import com.obsatro.business.commons.model.VehicleLogbookInfo;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.logbook.database.LogbookDatabase;
import com.obsatro.business.logbook.database.ReferenceTable;
import com.obsatro.business.logbook.database.VehicleTable;
import com.obsatro.business.logbook.database.VehicleValues;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class SaveVehiclesTask extends Task {
    private Void execute() {
        // Four separate calls; each map is keyed by object uid, or for drivers by the map's own
        // key, which the insert step below depends on.
        LinkedHashMap<String,ObjectSummary> summaries = ((LogbookAppService) service).vehicleService.getObjectSummaries();
        LinkedHashMap<String,VehicleDetails> details = ((LogbookAppService) service).vehicleService.getVehicleDetails();
        LinkedHashMap<String,VehicleLogbookInfo> contracts = ((LogbookAppService) service).vehicleService.getContracts();
        LinkedHashMap<String,Driver> drivers = ((LogbookAppService) service).driverReportService.getDriverReports();

        // Final copies so the anonymous Transaction can read the downloaded maps.
        final LinkedHashMap<String, ObjectSummary> finalSummaries = summaries;
        final LinkedHashMap<String, VehicleDetails> finalDetails = details;
        final LinkedHashMap<String, VehicleLogbookInfo> finalContracts = contracts;
        final LinkedHashMap<String, Driver> finalDrivers = drivers;

        final LogbookDatabase db = ((LogbookAppService) service).database;

        // The delete and the reinsert run in one transaction, so the emptied tables and the new
        // rows are committed as a single change.
        db.runInTransaction(new Transaction() {
            @Override
            public void run() {
                // delete all vehicles
                db.vehicleTable.deleteAll();

                // delete all drivers
                db.driverTable.deleteAll();

                // insert all newly downloaded vehicles
                VehicleTable vt = db.vehicleTable;
                // Sized for every summary; the list ends up shorter by the number of deleted ones.
                List<EntityValues> values = new ArrayList<EntityValues>(finalSummaries.size());
                for (ObjectSummary item : finalSummaries.values()) {
                    // objects marked as deleted are skipped
                    if (item.deleted) {
                        String warning = "skipping objectuid '" + item.objectUid
                                + "' while inserting vehicles, it is marked as deleted";
                    } else {
                        // Looked up by object uid; a vehicle with no matching entry gets a null
                        // details or contract, and the row is still inserted.
                        VehicleDetails vehicleDetails = finalDetails.get(item.objectUid);
                        VehicleLogbookInfo contract = finalContracts.get(item.objectUid);
                        values.add(new VehicleValues(vt, "vehicle", item, vehicleDetails, contract));
                    }
                }
                // All rows go in with one call after the loop, so an empty download leaves the
                // vehicle table empty.
                vt.insertAllInto(values, "vehicle");

                // insert all newly downloaded drivers
                db.driverTable.saveDrivers(finalDrivers);

                // clean up the reference table
                db.referenceTable.deleteWhere(ReferenceTable.ORPHAN_FILTER, (String[]) null);

                // delete the expired logbook records
                db.tripTable.deleteExpiredEntries();
            }
        });

        return null;
    }

    @Override
    protected final Object doInBackground() {
        return execute();
    }
}
