/*
 * Returns every driver in the local driver table of the LogbookAppService database, unfiltered.
 */
package com.obsatro.business.logbook.tasks;

import com.obsatro.business.commons.tasks.Task;

public class LoadDriversTask extends Task {
    @Override
    protected final Object doInBackground() {
        return ((LogbookAppService) service).database.driverTable.findAll();
    }
}
