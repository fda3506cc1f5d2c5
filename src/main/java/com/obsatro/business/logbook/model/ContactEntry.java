package com.obsatro.business.logbook.model;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.SyncRecord;

/**
 * A {@link VehicleInfo} with purpose link.
 * 
 *
 */
public class ContactEntry implements Identifiable {
    final public VehicleInfo vehicle;
    final public SyncRecord purpose;
    
    public ContactEntry(final VehicleInfo v, final SyncRecord ts) {
        super();
        vehicle = v;
        purpose = ts;
    }

    @Override
    public final String getId() {
        // The identifier comes from the vehicle's UID, so vehicle and its details must be
        // non-null.
        return vehicle.details.objectUid;
    }
}
