/*
 * Reacts to the progress and failure of a report-sending task chain in the UI. Every status update
 * is first handed to the delegate launcher, and only a COMPLETED state adds a success toast on the
 * activity's UI thread. Errors go to the error handler along with four actions, each tied to one
 * error code, that show a toast or a dialog on the given activity and return true.
 */
package com.obsatro.business.logbook.tasks.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.obsatro.business.commons.tasks.ErrorDisplayer.ErrorAction;
import com.obsatro.business.commons.tasks.TaskChain;
import com.obsatro.business.commons.tasks.TaskState;
import com.obsatro.business.commons.tasks.TaskStatusListener;
import com.obsatro.business.commons.util.MessageDialogFragment;
import com.obsatro.business.extern.core.ErrorCode;
import com.obsatro.business.logbook.LogbookErrorHandler;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.TaskLauncher;
import com.obsatro.business.logbook.model.LogbookErrorCode;

public final class ReportSendListener implements TaskStatusListener {
    final Activity activity;
    
    private final TaskLauncher<?> delegate;
    
    private final LogbookErrorHandler errorHandler;
    
    public ReportSendListener(Activity activity, TaskLauncher<?> delegate, LogbookErrorHandler errorHandler) {
        this.activity = activity;
        this.delegate = delegate;
        this.errorHandler = errorHandler;
    }

    @Override
    public final void onStatusUpdate(TaskChain chain, TaskState state) {
        // The delegate is called before the completion check, so it sees every state, COMPLETED
        // included, before the toast is posted.
        delegate.runTask(chain, state);
        
        if (state == TaskState.COMPLETED) {
            // Posting through runOnUiThread lets this method be called from any thread; on the UI
            // thread itself the runnable runs at once.
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    Toast.makeText(activity, R.string.sending_report_successful_message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public final void onError(Enum<?> error, TaskChain chain) {
        // All four actions are passed in one call; each is bound to its code by the ErrorAction
        // constructor argument, and every handle() here returns true after showing its message.
        errorHandler.showError(
            error,
            new ErrorAction(LogbookErrorCode.LOGBOOK_TOO_BIG) {
                @Override
                public final boolean handle() {
                    // Only an ActionBarActivity offers the support fragment manager, so the dialog
                    // fragment tagged "srnptmr_error" is used only there; any other activity gets
                    // a plain AlertDialog with the same title and message.
                    if (activity instanceof ActionBarActivity) {
                        MessageDialogFragment.newInstance(
                            R.string.sending_report_not_possible_too_many_records_title,
                            R.string.sending_report_not_possible_too_many_records)
                            .show(((ActionBarActivity) activity).getSupportFragmentManager(), "srnptmr_error");
                    } else {
                        new AlertDialog.Builder(activity)
                            .setTitle(R.string.sending_report_not_possible_too_many_records_title)
                            .setMessage(R.string.sending_report_not_possible_too_many_records)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                    }
                    
                    return true;
                }
            },
            
            new ErrorAction(ErrorCode.REPORTING_EMAIL_INVALID) {
                @Override
                public final boolean handle() {
                    Toast.makeText(activity, R.string.sending_report_not_possible_invalid_email, Toast.LENGTH_LONG).show();
                    return true;
                }
            },
            
            new ErrorAction(ErrorCode.REPORTING_MAX_DATA_EXCEEDED) {

                @Override
                public final boolean handle() {
                    // This case always uses a plain AlertDialog and reuses the title and message
                    // of the too-big case, so both errors read the same to the user.
                    new AlertDialog.Builder(activity)
                        .setTitle(R.string.sending_report_not_possible_too_many_records_title)
                        .setMessage( R.string.sending_report_not_possible_too_many_records)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                    return true;
                }
                
            },
            
            new ErrorAction(ErrorCode.REPORTING_REPORT_CONFIG_INVALID) {
                @Override
                public final boolean handle() {
                    Toast.makeText(activity, R.string.sending_report_not_possible_config_invalid, Toast.LENGTH_LONG).show();
                    return true;
                }
            });
    }
}
