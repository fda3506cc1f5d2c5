package com.obsatro.business.commons.util;

import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Target of a {@link MessageDialogFragment}: gets the button the user chose and the dialog's
 * argument bundle, which carries the caller's own keys.
 */
public interface DialogResultListener {

    /**
     * button is one of the Result values. extras is the dialog's argument bundle, so keys the
     * caller put in come back with the answer.
     */
    void onDialogResult(int button, Bundle extras);

    /**
     * The buttons, with the values of {@link DialogInterface}.
     */
    public static final class Result {
        /**
         * These are the negative DialogInterface constants, so compare against them and not
         * against 0 or 1.
         */
        public static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
        public static final int NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
        public static final int NEUTRAL = DialogInterface.BUTTON_NEUTRAL;
    }
}
