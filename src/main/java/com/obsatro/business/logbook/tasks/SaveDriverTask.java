package com.obsatro.business.logbook.tasks;

import com.obsatro.business.commons.database.Transaction;
import com.obsatro.business.commons.model.Driver;
import com.obsatro.business.commons.model.ObjectSummary;
import com.obsatro.business.commons.model.VehicleDetails;
import com.obsatro.business.commons.model.VehicleLogbookInfo;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.vehicle.requests.DetachDriverRequest;
import com.obsatro.business.logbook.LogbookContext;
import com.obsatro.business.logbook.database.DriverTable;
import com.obsatro.business.logbook.database.DriverValues;
import com.obsatro.business.logbook.database.VehicleTable;
import com.obsatro.business.logbook.database.VehicleRowValues;
import com.obsatro.business.logbook.model.VehicleInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reloads one driver from the backend and brings the local driver, vehicle and context state in
 * line with it.
 */
public final class SaveDriverTask extends Task {

    private final String driverNo;

    public SaveDriverTask(String driverNo) {
        this.driverNo = driverNo;
    }

    private Void execute() {
        LogbookContext context = new LogbookContext(service);
        // The vehicle is read before any table changes, so it still shows the previous assignment.
        final VehicleInfo vehicleInfo = (VehicleInfo) new LoadVehicleTask(driverNo).runWith(service);

        Map<?, ?> map = ((LogbookAppService) service).driverReportService.getDriverReportsByDriverNo(driverNo);
        final Driver driver = (Driver) map.get(driverNo);

        // update or remove the locally stored driver
        DriverTable driverTable = ((LogbookAppService) service).database.driverTable;
        // A driver missing from the backend map is treated as deleted, and its local row is
        // removed.
        if (driver != null) {
            driverTable.update(new DriverValues(driverTable, "driver", driver),
                    DriverTable.qualifiedColumn("driver", Driver.DriverField.driverno) + " = ?", driver.driverNo);
        } else {
            driverTable.deleteWhere(DriverTable.qualifiedColumn("driver", Driver.DriverField.driverno) + " = ?", driverNo);
        }

        // the driver does not exist anymore, so clear it from the context
        if (driver == null) {
            LogbookContext.clearDriver(service);
        }

        // assign the current vehicle and driver if any exists
        if (driver != null && driver.objectUid != null) {
            Map<?, ?> summaryMap = ((LogbookAppService) service).vehicleService
                    .getObjectSummariesByUid(driver.objectUid);
            ObjectSummary summary = (ObjectSummary) summaryMap.get(driver.objectUid);

            LinkedHashMap<String, VehicleDetails> detailMap = ((LogbookAppService) service).vehicleService
                    .getVehicleDetailsByUid(driver.objectUid);
            // Details and contract are used only when the lookup returns exactly one entry;
            // otherwise null is stored.
            final VehicleDetails details = (detailMap.size() == 1 ? detailMap.get(driver.objectUid) : null);

            LinkedHashMap<String, VehicleLogbookInfo> contractMap = ((LogbookAppService) service).vehicleService
                    .getContractsByUid(driver.objectUid);
            final VehicleLogbookInfo contract = (contractMap.size() == 1 ? contractMap.get(driver.objectUid)
                    : null);

            final ObjectSummary source = summary;
            ((LogbookAppService) service).database.runInTransaction(new Transaction() {
                @Override
                public void run() {
                    // The driver moved to another vehicle, so the old vehicle row is detached
                    // first, inside the same transaction.
                    if (vehicleInfo != null && vehicleInfo.summary != null
                            && !driver.objectUid.equals(vehicleInfo.summary.objectUid)) {
                        ((LogbookAppService) service).database.vehicleTable.detachDriver(new DetachDriverRequest(
                                vehicleInfo.summary.objectUid, driverNo));
                    }

                    VehicleTable vehicleTable = ((LogbookAppService) service).database.vehicleTable;
                    // Throws if the summary lookup returned no entry, since source is dereferenced
                    // here.
                    vehicleTable.update(new VehicleRowValues(vehicleTable, "vehicle", source, details, contract),
                            vehicleTable.column(ObjectSummary.ObjectSummaryField.objectuid) + " = ?",
                            source.objectUid);
                }
            });

            // refresh the context when the linked vehicle or its mode differ from what is stored, or
            // when the mode start is not stored
            if (vehicleInfo == null
                    || (!summary.objectUid.equals(vehicleInfo.summary.objectUid)
                            || summary.tripMode != vehicleInfo.summary.tripMode
                            || context.modeStartTime == -1 || context.modeStartOdometer == -1)) {
                // A mode start value of -1 counts as unset and forces the selection to be refreshed.
                context.update(service, null, null, summary, null);
            }
        } else {
            // clean up any driver association since no driver exists or no vehicle is assigned to it
            if (vehicleInfo != null && vehicleInfo.summary != null) {
                ((LogbookAppService) service).database.vehicleTable.detachDriver(new DetachDriverRequest(
                        vehicleInfo.summary.objectUid, driverNo));
            }

            // clear the context, no driver exists or no vehicle is assigned to the driver.
            LogbookContext.clearVehicle(service);
        }

        return null;
    }

    @Override
    protected final Object doInBackground() {
        return execute();
    }

}
