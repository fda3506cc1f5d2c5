/*
 * Carries the object UID and the logbook-mode update flag that VehicleLogbookDeserializer works
 * out; getId returns objectUid.
 */
package com.obsatro.business.commons.model;

public final class VehicleLogbookInfo implements Identifiable {

    public String objectUid;
    public Boolean canUpdateLogbookMode;

    @Override
    public final String getId() {
        return objectUid;
    }

    public enum VehicleLogbookField {

        objectuid, obu_type, obu_appversion, can_update_logbook_mode
    }
}
