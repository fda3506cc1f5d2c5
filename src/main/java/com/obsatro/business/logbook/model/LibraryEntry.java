package com.obsatro.business.logbook.model;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.SyncRecord;

/**
 * A {@link VehicleInfo} of the logbook library with its sync record.
 * 
 *
 */
public class LibraryEntry implements Identifiable {
    /**
     * The references are fixed once built, but the sync record itself stays mutable: its
     * unconfirmed count is rewritten after loading.
     */
    final public VehicleInfo vehicle;
    final public SyncRecord syncRecord;
    
    public LibraryEntry(final VehicleInfo vehicle, final SyncRecord syncRecord) {
        super();
        this.vehicle = vehicle;
        this.syncRecord = syncRecord;
    }

    @Override
    public final String getId() {
        // The identifier comes from the vehicle's UID, so vehicle and its summary must be
        // non-null.
        return vehicle.summary.objectUid;
    }
}
