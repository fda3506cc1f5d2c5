package com.obsatro.business.logbook.tasks;

import android.content.Context;

import com.obsatro.business.commons.tasks.ChainStep;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.logbook.R;

/**
 * Reads the stored trips for one logbook id from the local database.
 */
public class LoadLogbookTask extends Task {

    private final String logbookId;

    public LoadLogbookTask(String logbookId) {
        this.logbookId = logbookId;
    }

    private Object execute() {
        Context context = ((LogbookAppService) service).getApplicationContext();
        chain.add(new ChainStep(context.getString(R.string.generic_loading_message))).start();

        // The trips are read from the vehicle table, not from the logbook table.
        return ((LogbookAppService) service).database.vehicleTable.findByObjectUid(logbookId);
    }

    @Override
    protected final Object doInBackground() {
        return execute();
    }

}
