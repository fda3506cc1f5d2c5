package com.obsatro.business.commons.model;

/**
 * Entity which indicates basics about a driver like name, driver number and
 * state or assignment.
 */
public final class Driver implements Identifiable {

    public String driverNo;

    public String objectUid;

    public String name;

    public String email;

    /**
     * Holds String.hashCode of the PIN rather than the PIN itself.
     */
    public Integer pinHashcode;

    public String telMobile;

    /** A user can determine whether a driver assignment is manual or automatic. */
    public ManualAssignment manualAssignment;

    public SignOnRole signOnRole;

    public DriverWorkState currentWorkState;

    public String dtCardId;

    @Override
    public final String getId() {
        return driverNo;
    }

    /**
     * @return a short, human-readable, non-unique name for this entity
     */
    public final String getDisplayName() {
        // A null name shows up as the text "null".
        return driverNo + " - " + name;
    }

    @Override
    public final String toString() {
        return DriverField.driverno.name() + " = " + driverNo + "\n\t" + DriverField.name1.name() + " = " + name;
    }

    /** Describes all columns which are related to driver entity. */
    public enum DriverField {
        /**
         * Constant names are the column names; the name comes from the name1 column.
         */
        driverno, name1, manualassignment, pin, pinHashcode, telmobile, email, objectuid, signonrole, current_workstate, dt_cardid
    }
}
