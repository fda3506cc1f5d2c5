package com.obsatro.business.commons.util;

import android.content.Context;

/**
 * Screen size classes by the smallest screen width in dp.
 * Don't confuse with screen resolution like "mdpi" xor "hdpi". 
 */
public final class DeviceScreenClass {

    public static enum ScreenClass {
        Phone(0),
        SmallTablet(600),
        LargeTablet(720);

        public final int minWidthDp;

        private ScreenClass(final int minWidthDp) {
            this.minWidthDp = minWidthDp;
        }

    }

    /**
     * Computed once per process and never refreshed, even if the configuration changes.
     */
    private static ScreenClass cachedSizeClass = null;

    public static ScreenClass getSizeClass(final Context context) {
        if (cachedSizeClass == null) {
            // query values from context
            final int devWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;

            // check screen size class
            ScreenClass res = ScreenClass.Phone;
            // Relies on the enum being declared in ascending minWidthDp; picks the largest class
            // whose minimum is reached, for example 650 dp gives SmallTablet.
            for (final ScreenClass size : ScreenClass.values()) {
                if (devWidthDp < size.minWidthDp) {
                    break;
                }
                res = size;
            }
            cachedSizeClass = res;
        }
        return cachedSizeClass;
    }
}
