package com.obsatro.business.commons.util;

/**
 * A {@link DialogResultListener} for the confirm dialog that adds a vehicle's logbook to the
 * library: its positive button means update the library.
 */
public interface UpdateLibraryDialogListener extends DialogResultListener {

    /**
     * Only the positive button is named. Compare the button argument against this value.
     */
    public static final class ResultType {
        public static final int UPDATE_LIBRARY = Result.POSITIVE;
    }
}
