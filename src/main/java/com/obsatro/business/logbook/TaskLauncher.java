/*
 * Posts progress handling for a task chain to the host as an activity runnable. While a step is
 * active, it shows or updates a single progress dialog that it finds by its tag. When the state is
 * done, it dismisses that dialog and tells the host to show its content. runTask is
 * runTaskWithProgress with progress turned on.
 */
package com.obsatro.business.logbook;

import com.obsatro.business.commons.tasks.ActivityRunnable;
import com.obsatro.business.commons.tasks.BaseActivity;
import com.obsatro.business.commons.tasks.ServiceFragmentContract;
import com.obsatro.business.commons.tasks.TaskChain;
import com.obsatro.business.commons.tasks.TaskState;
import com.obsatro.business.commons.util.ProgressDialogFragment;

public final class TaskLauncher<ACTIVITY extends BaseActivity> {

    protected final ServiceFragmentContract<ACTIVITY, ?> host;

    public TaskLauncher(final ServiceFragmentContract<ACTIVITY, ?> pHost) {
        host = pHost;
    }

    public final void runTask(final TaskChain tasks, final TaskState state) {
        runTaskWithProgress(tasks, state, true);
    }

    public final void runTaskWithProgress(final TaskChain tasks, final TaskState taskState, final boolean inProgress) {
        host.execute(new ActivityRunnable<ACTIVITY>() {
            @Override
            protected void perform() {
                // If the host has no fragment manager, nothing is done, not even showContent.
                if (host != null && host.getFragmentManager() != null) {
                    ProgressDialogFragment willBeDismissedInShowResults = (ProgressDialogFragment) host.getFragmentManager().findFragmentByTag(
                            "spd");

                    // The dialog is created or updated only when progress is wanted, the state is
                    // active and the chain has steps. Its message is the current step's text.
                    if (inProgress && taskState.active && tasks.hasSteps()) {
                        if (willBeDismissedInShowResults == null) {
                            willBeDismissedInShowResults = ProgressDialogFragment.newInstance(tasks.current().text);
                            willBeDismissedInShowResults.show(host.getFragmentManager(), "spd");
                            // required in order to re-find the fragment
                            host.getFragmentManager().executePendingTransactions();
                        } else {
                            willBeDismissedInShowResults.setMessage(tasks.current().text);
                        }
                    }

                    // A state that is both active and done gets the dialog shown or updated and
                    // then dismissed in the same run. dismissAllowingStateLoss avoids the
                    // exception a plain dismiss throws after state is saved.
                    if (taskState.done) {
                        if (willBeDismissedInShowResults != null) {
                            willBeDismissedInShowResults.dismissAllowingStateLoss();
                        }
                        host.showContent();
                    }
                }
            }
        });
    }

}
