package com.obsatro.business.commons.model;

/**
 * Icon size index. VehicleIcons.getVehicleIcon takes SMALL (the vehicleicon_* set) or LARGE (the
 * *_128 set); LogbookModeResources.modeIconRes gives the small mode icon for SMALL and the normal
 * one for any other size, as for MEDIUM (the same 0 the mode buttons pass).
 */
public final class IconSize {
    /**
     * Plain ints rather than an enum, so a caller may pass any int. Nothing here checks the range.
     */
    public static final int MEDIUM = 0;
    public static final int SMALL = 1;
    public static final int LARGE = 2;

    /**
     * Holds only constants and is never instantiated.
     */
    private IconSize() {
    }
}
