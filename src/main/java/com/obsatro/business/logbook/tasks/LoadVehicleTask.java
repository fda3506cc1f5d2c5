/*
 * Returns the vehicle assigned to a driver from the local vehicle table, or null without querying
 * when the driver number is null.
 */
package com.obsatro.business.logbook.tasks;

import com.obsatro.business.commons.tasks.Task;

public final class LoadVehicleTask extends Task {
    private final String driverNo;

    public LoadVehicleTask(String driverNo) {
        this.driverNo = driverNo;
    }

    @Override
    protected final Object doInBackground() {
        return this.driverNo == null ? null : ((LogbookAppService) service).database.vehicleTable.findByDriver(driverNo);
    }
}
