/*
 * Fetches one driver row from the local driver table by driver number, and returns null without
 * querying when the number is null.
 */
package com.obsatro.business.logbook.tasks;

import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.logbook.database.DriverTable;

/**
 * Loads the driver with the given driver number.
 */
public final class LoadDriverTask extends Task {
    private final String driverNo;

    public LoadDriverTask(String driverNo) {
        this.driverNo = driverNo;
    }

    @Override
    protected final Object doInBackground() {
        if (driverNo == null) {
            return null;
        }
        final DriverTable table = ((LogbookAppService) service).database.driverTable;
        // The session and state loaders cast this result to Driver.
        return table.findOne(DriverTable.driverNoSelection, driverNo);
    }
}
