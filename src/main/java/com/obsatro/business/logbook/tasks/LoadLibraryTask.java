package com.obsatro.business.logbook.tasks;

import com.obsatro.business.commons.tasks.Task;

public class LoadLibraryTask extends Task {
    /**
     * Passed to the query unchanged; a null driver number is not checked here.
     */
    private final String driverNo;
    
    public LoadLibraryTask(String driverNo) {
        this.driverNo = driverNo;
    }

    @Override
    protected final Object doInBackground() {
        // Returns the library entries with their unconfirmed counts for this driver, with no
        // post-processing.
        return ((LogbookAppService) service).database.referenceTable.findEntries(driverNo);
    }
}
