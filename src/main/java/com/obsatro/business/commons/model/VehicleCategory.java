package com.obsatro.business.commons.model;

/** The vehicle categories that VehicleType sorts its types into. */
public final class VehicleCategory {
    /**
     * Plain ints, so nothing here rejects a value outside 0 to 3.
     */
    public static final int CAR = 0;
    public static final int VAN = 1;
    public static final int TRUCK = 2;
    public static final int BUS = 3;

    /**
     * Holds only constants and is never instantiated.
     */
    private VehicleCategory() {
    }
}
