/*
 * Maps error types from the HTTP layer and service error codes to a string resource id, which is
 * returned to the ErrorDisplayer base class. Some codes also cause side effects. Access denial
 * clears the stored logbook context and session before returning its message. Login failure and a
 * missing driver show a toast, reset logbook mode and return null. The three non-manual
 * driver-assignment codes show their own dialog and return null. Anything unmatched falls back to
 * the general error message.
 */
package com.obsatro.business.logbook;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.obsatro.business.commons.http.HttpErrorType;
import com.obsatro.business.commons.tasks.ErrorDisplayer;
import com.obsatro.business.commons.tasks.ServiceFragmentContract;
import com.obsatro.business.commons.util.MessageDialogFragment;
import com.obsatro.business.extern.core.ErrorCode;
import com.obsatro.business.logbook.model.LogbookErrorCode;
import com.obsatro.business.logbook.tasks.LogbookModeResetter;

public final class LogbookErrorHandler extends ErrorDisplayer {

    /**
     * Both constructors defer to the base class, which supplies the context field used below. One
     * takes a plain Context and the other a service fragment.
     */
    public LogbookErrorHandler(final Context pAtContext) {
        super(pAtContext);
    }

    public LogbookErrorHandler(final ServiceFragmentContract<?, ?> service) {
        super(service);
    }

    @Override
    protected final Integer getMessageResId(final Enum<?> type) {
        final Integer messageId;

        // The checks compare by identity, which works for enum constants and lets constants from
        // different enums share one chain.
        if (type == HttpErrorType.TIMEOUT) {
            messageId = R.string.error_timeout;
        } else if ((type == HttpErrorType.HTTP_ERROR) || (type == HttpErrorType.SERVER_NOT_AVAILABLE)) {
            messageId = R.string.error_http;
        } else if ((type == HttpErrorType.GENERAL)
            || (type == ErrorCode.GENERAL)) {
            messageId = R.string.error_general;
        } else if (type == ErrorCode.ACCESS_DENIED) {
            // Clearing the stored context and the session is a side effect of mapping this code,
            // and it happens before any message is shown.
            LogbookContext.clear(context);
            LogbookContext.clearSession(context);
            messageId = R.string.error_access_denied;
        } else if (type == ErrorCode.FPS_FLOOD_STATE) {
            messageId = R.string.error_fps;
        } else if (type == ErrorCode.LOGIN_FAILED) {
            Toast.makeText(context, R.string.login_failed, Toast.LENGTH_LONG).show();
            new LogbookModeResetter(context).reset();
            messageId = null;
        } else if (type == LogbookErrorCode.DRIVER_MISSING) {
            Toast.makeText(context, R.string.error_driver_missing, Toast.LENGTH_LONG).show();
            new LogbookModeResetter(context).reset();
            messageId = null;
        } else if (type == ErrorCode.NOT_SUPPORTED) {
            messageId = R.string.error_feature_not_supported;
        } else if ((type == ErrorCode.D2V_ASGNMNT_DRIVER_ASSIGNED_NON_MANUALLY)
            || (type == ErrorCode.D2V_DETACH_NOT_POSSIBLE_FOR_NON_MANUALLY_ASSIGNED_DRIVER)
            || (type == ErrorCode.D2V_OTHER_DRIVER_NON_MANUALLY_ASSIGNED)) {

            // A support DialogFragment needs a support fragment manager, so only an
            // ActionBarActivity context gets one; any other context gets a plain AlertDialog with
            // the same title and text.
            if (context instanceof ActionBarActivity) {
                final ActionBarActivity activity = (ActionBarActivity) context;
                final MessageDialogFragment infoDialog =
                    MessageDialogFragment.newInstance(R.string.error_driver_assigned_non_manually_title,
                        R.string.error_driver_assigned_non_manually);
                infoDialog.show(activity.getSupportFragmentManager(), "D2V_error");
                messageId = null;
            } else {
                new AlertDialog.Builder(context).setTitle(R.string.error_driver_assigned_non_manually_title)
                .setMessage(R.string.error_driver_assigned_non_manually)
                .setPositiveButton(android.R.string.ok, null).show();
                messageId = null;
            }
        } else {
            // Types not matched above, including other constants of the same enums, get the
            // general message rather than null.
            messageId = R.string.error_general;
        }
        return messageId;
    }
}
