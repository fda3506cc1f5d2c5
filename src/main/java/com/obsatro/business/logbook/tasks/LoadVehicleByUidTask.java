/*
 * Background task that posts a generic loading step on the chain and returns, as an untyped
 * Object, the vehicle table's lookup for the uid given at construction, without any network call.
 */
package com.obsatro.business.logbook.tasks;

import android.content.Context;

import com.obsatro.business.commons.tasks.ChainStep;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.logbook.R;

/**
 * Reads the stored vehicle with the given object uid from the local database.
 */
public class LoadVehicleByUidTask extends Task {

    private final String objectUid;

    public LoadVehicleByUidTask(String objectUid) {
        this.objectUid = objectUid;
    }

    private Object execute() {
        Context context = ((LogbookAppService) service).getApplicationContext();
        chain.add(new ChainStep(context.getString(R.string.generic_loading_message))).start();

        // The result is passed back unchanged, so callers cast it to whatever the vehicle table
        // returns.
        return ((LogbookAppService) service).database.vehicleTable.findByObjectUid(objectUid);
    }

    @Override
    protected final Object doInBackground() {
        return execute();
    }

}
