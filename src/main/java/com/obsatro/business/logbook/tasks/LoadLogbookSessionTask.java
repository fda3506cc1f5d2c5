/*
 * Checks, in order, that a complete login session exists, that a driver number is stored, and that
 * the driver has a vehicle. The first gap throws an ErrorCodeException carrying the matching
 * Requirement. Between the driver check and the loads it may run SaveDriverTask; an
 * ErrorCodeException from that task is printed and then ignored. The driver, the vehicle and the
 * sync record of the vehicle's reference-table entry are combined into a LogbookSnapshot.
 */
package com.obsatro.business.logbook.tasks;

import com.obsatro.business.extern.core.Session;
import com.obsatro.business.commons.model.Driver;
import com.obsatro.business.commons.tasks.ErrorCodeException;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.logbook.LogbookContext;
import com.obsatro.business.logbook.model.LibraryEntry;
import com.obsatro.business.logbook.model.LogbookSnapshot;
import com.obsatro.business.logbook.model.VehicleInfo;

import lombok.SneakyThrows;

/**
 * Loads the driver and vehicle required to use the application. Unless {@code syncFirst} is {@code true}, the stored
 * driver is saved first. Fails with an {@link ErrorCodeException} when the login, the driver or the vehicle is missing.
 */
public class LoadLogbookSessionTask extends Task {
    /**
     * When false, SaveDriverTask runs before the driver and vehicle are read.
     */
    private final boolean syncFirst;

    public LoadLogbookSessionTask(boolean syncFirst) {
        super();
        this.syncFirst = syncFirst;
    }

    /**
     * Throws needDriver when the given context holds no driver number.
     */
    private static void requireDriver(LogbookContext logbookContext) throws ErrorCodeException {
        if (logbookContext.driverNo == null) {
            throw new ErrorCodeException(Requirement.needDriver);
        }
    }

    /**
     * SneakyThrows lets the checked ErrorCodeException leave this method without a throws clause,
     * so it reaches the caller of doInBackground unchanged.
     */
    @SneakyThrows
    private LogbookSnapshot execute() {
        final Session session = Session.load(((LogbookAppService) service).getApplicationContext());
        final LogbookContext logbookContext = new LogbookContext(((LogbookAppService) service).getApplicationContext());

        // A missing session and an incomplete one are both treated as not logged in.
        if (session == null || !session.isComplete()) {
            throw new ErrorCodeException(Requirement.needLogin);
        }

        requireDriver(logbookContext);

        if (!this.syncFirst) {
            try {
                // Runs synchronously on the same service. An ErrorCodeException from the save, or
                // from the re-check, is only printed, and loading continues with the stored data;
                // other exceptions propagate.
                new SaveDriverTask(logbookContext.driverNo).runWith(service);
                requireDriver(logbookContext);
            } catch (ErrorCodeException e) {
                getClass().getName();
                e.printStackTrace();
            }
        }
        Driver driver = (Driver) new LoadDriverTask(logbookContext.driverNo).runWith(service);
        final VehicleInfo vehicleInfo = (VehicleInfo) new LoadVehicleTask(logbookContext.driverNo).runWith(service);
        // A vehicle without a summary counts as missing, because its objectUid is needed for the
        // reference lookup.
        if (vehicleInfo == null || vehicleInfo.summary == null) {
            throw new ErrorCodeException(Requirement.needVehicle);
        }
        LibraryEntry libraryEntry = ((LogbookAppService) service).database.referenceTable.findByObjectUid(vehicleInfo.summary.objectUid);
        // A vehicle with no reference-table entry gets a null sync record instead of failing.
        LogbookSnapshot snapshot = new LogbookSnapshot(driver, vehicleInfo, libraryEntry == null ? null : libraryEntry.syncRecord);
        return snapshot;
    }

    @Override
    protected final Object doInBackground() {
        return execute();
    }

    /**
     * a list of all data required to proceed with the application state
     */
    public enum Requirement {
        needLogin,
        needDriver,
        needVehicle,
    }
}
