/*
 * Background task that reads the vehicle table's manual entries, which come as a map, and returns
 * them converted to a list by MapUtils.
 */
package com.obsatro.business.logbook.tasks;

import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.commons.util.MapUtils;

public class LoadVehiclesTask extends Task {

    private Object execute() {
        return MapUtils.toList(((LogbookAppService) service).database.vehicleTable.findManualEntries());
    }

    @Override
    protected final Object doInBackground() {
        return execute();
    }

}
