package com.obsatro.business.commons.tasks;

import android.content.Context;

import java.io.Serializable;

/**
 * Presents an error to the user, given either a serializable payload or an error code.
 */
public interface ErrorNotifier {
    void onResult(Context p0, Serializable p1);

    void showError(Context p0, Enum<?> p1);
}
