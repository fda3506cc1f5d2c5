package com.obsatro.business.commons.util;

/**
 * A {@link DialogResultListener} for the "not yet saved" dialog
 * ({@link MessageDialogFragment#newNotYetSavedInstance}): save is its positive, discard its neutral
 * button.
 */
public interface MessageDialogListener extends DialogResultListener {

    /**
     * Save and discard use the positive and neutral buttons, so a negative button means neither.
     */
    public static final class DialogButton {
        public static final int SAVE = Result.POSITIVE;
        public static final int DISCARD = Result.NEUTRAL;
    }
}
