/*
 * Announces a processing step, then returns the vehicle table's record for an object uid only when
 * the reference table has no entry for that uid.
 */
package com.obsatro.business.logbook.tasks;

import android.content.Context;

import com.obsatro.business.commons.tasks.ChainStep;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.model.LibraryEntry;

/**
 * Looks up the vehicles for a uid, but only when no logbook entry exists for that uid.
 */
public class LookupVehicleTask extends Task {

    private String objectUid;

    public LookupVehicleTask(String objectUid) {
        this.objectUid = objectUid;
    }

    @Override
    protected final Object doInBackground() {
        Context context = ((LogbookAppService) service).getApplicationContext();
        chain.add(new ChainStep(context.getString(R.string.generic_processing_message)))
                .start();
        LibraryEntry entry =
                ((LogbookAppService) service).database.referenceTable.findByObjectUid(objectUid);
        // Null is returned both when an entry already exists and when the vehicle table finds
        // nothing.
        Object vehicle = null;
        if (entry == null) {
            vehicle =
                    ((LogbookAppService) service).database.vehicleTable.findByObjectUid(objectUid);
        }
        return vehicle;
    }

}
