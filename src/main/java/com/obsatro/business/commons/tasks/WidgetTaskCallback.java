package com.obsatro.business.commons.tasks;

import android.content.Context;

import java.io.Serializable;

/**
 * Gets the outcome of a widget task that TaskWidgetProvider receives back as a broadcast: the
 * serializable result, or the error code.
 */
public interface WidgetTaskCallback {
    /**
     * Gets the result as it came through the broadcast, which is why the type is Serializable.
     */
    void onResult(Context context, Serializable result);

    void showError(Context context, Enum<?> errorCode);
}
