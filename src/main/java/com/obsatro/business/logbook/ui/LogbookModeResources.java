/*
 * Maps a trip mode to its label string and icon drawable resource ids. Any other mode gives -1,
 * and a null mode throws NullPointerException at the switch.
 */
package com.obsatro.business.logbook.ui;

import com.obsatro.business.commons.model.IconSize;
import com.obsatro.business.commons.model.TripPurpose;
import com.obsatro.business.logbook.R;

public final class LogbookModeResources {

    public static int modeLabelRes(TripPurpose mode) {
        int result;
        switch (mode) {
        case BUSINESS:
            result = R.string.logbook_mode_business;
            break;

        case PRIVATE:
            result = R.string.logbook_mode_private;
            break;

        case COMMUTE:
            result = R.string.logbook_mode_commute;
            break;
        default:
        	result = -1;
            break;
        }

        return result;
    }

    /**
     * IconSize.SMALL always gives the small icon and ignores disabled. Any other size picks the
     * disabled or the normal larger icon. For example, (PRIVATE, MEDIUM, true) gives the disabled
     * private icon.
     */
    public static int modeIconRes(TripPurpose mode, int size, boolean disabled) {
        int result;
        switch (mode) {
        case BUSINESS:
            result = (size == IconSize.SMALL ? R.drawable.business_logbookmode_small_dummy :
                (disabled ? R.drawable.business_logbookmode_disabled_dummy : R.drawable.business_logbookmode_dummy));
            break;

        case PRIVATE:
            result = (size == IconSize.SMALL ? R.drawable.private_logbookmode_small_dummy :
                (disabled ? R.drawable.private_logbookmode_disabled_dummy : R.drawable.private_logbookmode_dummy));
            break;

        case COMMUTE:
            result = (size == IconSize.SMALL ? R.drawable.commute_logbookmode_small_dummy :
                (disabled ? R.drawable.commute_logbookmode_disabled_dummy : R.drawable.commute_logbookmode_dummy));
            break;
        default:
        	result = -1;
            break;
        }

        return result;
    }
}
