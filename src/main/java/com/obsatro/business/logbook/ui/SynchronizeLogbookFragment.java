/*
 * Dialog that runs a logbook synchronization for the sync targets passed in its arguments and
 * shows one progress bar per task step. createPresenter creates the task and registers
 * SynchronizationListener for its status. The first active update that has steps builds the
 * ProgressAdapter, and later updates advance it. Back-key and skip-button actions reach the task
 * through onAction, and a done state finishes the activity.
 */
package com.obsatro.business.logbook.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.obsatro.business.commons.tasks.ActivityRunnable;
import com.obsatro.business.commons.tasks.ChainStep;
import com.obsatro.business.commons.tasks.ListenerRegistry;
import com.obsatro.business.commons.tasks.TaskChain;
import com.obsatro.business.commons.tasks.TaskHandlerInfo;
import com.obsatro.business.commons.tasks.TaskState;
import com.obsatro.business.commons.tasks.TaskStatusListener;
import com.obsatro.business.commons.util.ProgressDialogFragment;
import com.obsatro.business.logbook.LogbookDialogFragment;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.SynchronizeLogbookActivity;
import com.obsatro.business.logbook.model.SyncTarget;
import com.obsatro.business.logbook.tasks.SyncLogbookTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment that synchronizes logbook entries and shows the progress of the synchronization steps.
 */
public final class SynchronizeLogbookFragment extends LogbookDialogFragment<SynchronizeLogbookActivity> implements
        DialogInterface.OnKeyListener, ProgressAdapter.ProgressListener {

    private boolean firstRun = true;
    private SyncLogbookTask syncTask;
    private ProgressAdapter progressAdapter;
    private long startTime;


    public SynchronizeLogbookFragment() {

    }

    /**
     * The targets travel as a Serializable argument under the same key that createPresenter reads
     * back.
     */
    public static SynchronizeLogbookFragment newInstance(final ArrayList<SyncTarget> syncTargets) {

        SynchronizeLogbookFragment fragment = new SynchronizeLogbookFragment();

        // Supply list of trips to be synced as an argument.
        Bundle args = new Bundle();
        args.putSerializable("SYNCHRONIZABLE_LOGBOOK_ENTRIES", syncTargets);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public ListenerRegistry<TaskStatusListener> createPresenter() {

        final SyncLogbookTask task;
        // progressAdapter stays null until the first active status update that has steps, so until
        // then each call creates a new task from the arguments.
        if (this.progressAdapter == null) {

            // First time it is being executed. Create the synchronization task.
            @SuppressWarnings("unchecked")
            final List<SyncTarget> items =
                    (List<SyncTarget>) getArguments().getSerializable("SYNCHRONIZABLE_LOGBOOK_ENTRIES");
            this.syncTask = new SyncLogbookTask(items);
            task = this.syncTask;
        } else {

            // Rebuilding the view. Attach existing list adapter.
            final ListView listView = (ListView) viewHelper.getView(R.id.listView);
            // Reattaches the adapter built earlier to the newly created list view; no new task is
            // created on this path.
            listView.setAdapter(this.progressAdapter);
            task = null;
        }

        this.startTime = System.currentTimeMillis();
        return new ListenerRegistry<TaskStatusListener>(this, task,
                new TaskHandlerInfo(SyncLogbookTask.class, new SynchronizationListener()));
    }

    /**
     * Actions are dropped when this fragment instance never created the task, because
     * syncTask stays null after a rebuild.
     */
    @Override
    public void onAction(final int action) {

        if (this.syncTask != null) {

            switch (action) {

                // CANCEL and SKIP map to the task's cancel and skip; other values are ignored.
                case ProgressAction.CANCEL:
                    this.syncTask.cancel();
                    break;

                case ProgressAction.SKIP:
                    this.syncTask.skip();
                    break;

                default:
                    break;
            }
        }

        this.firstRun = false;
    }

    @Override
    public int getLayoutId() {

        return R.layout.synchronize_logbook_library_list_fragment;
    }

    @Override
    public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {

        // Cancel on back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Removing the key listener first means further back presses are no longer routed
            // here, so the cancel dialog is shown and CANCEL is sent only once.
            getDialog().setOnKeyListener(null);
            ProgressDialogFragment.newInstance(host.getContext().getString(
                    R.string.logbook_library_synchronizing_cancelled))
                    .show(getFragmentManager(), "cspd");
            onAction(ProgressAction.CANCEL);
        }
        // Returning false leaves the key event unconsumed, so the dialog's own back handling still
        // runs after the cancel.
        return false;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        getDialog().setTitle(R.string.logbook_library_synchronizing);
        // Registers this fragment as the key listener so that onKey sees the back key.
        getDialog().setOnKeyListener(this);
    }

    /**
     * Task status listener that redraws the main listview. It constructs the list adapter from the supplied steps
     * and updates the progress bars.
     */
    private final class SynchronizationListener implements TaskStatusListener {

        @Override
        public void onError(final Enum<?> errorCode, final TaskChain task) {

            errorHandler.showError(errorCode);
        }

        @Override
        public void onStatusUpdate(final TaskChain task, final TaskState state) {

            execute(new ActivityRunnable<SynchronizeLogbookActivity>() {
                @Override
                protected void perform() {

                    // A finished task closes the whole activity; updates that are neither done nor
                    // active change nothing.
                    if (state.done) {
                        activity.finish();
                    } else if (state.active) {

                        // Update the progress list. First run results in the
                        // adapter being constructed.
                        if (task.hasSteps()) {

                            // The adapter is built only once, on the first active update with
                            // steps, and set on the list view; later updates reuse it.
                            if (SynchronizeLogbookFragment.this.progressAdapter == null) {

                                // First time creation. Instantiate list
                                // adapter with steps.
                                final List<ProgressAdapter.ProgressItem> items =
                                        new ArrayList<ProgressAdapter.ProgressItem>(task.size());
                                // Each ChainStep becomes one row, with its text as the title and
                                // its level passed as the icon resource.
                                for (int i = 0; i < task.size(); i++) {
                                    final ChainStep step = task.steps.get(i);
                                    items.add(new ProgressAdapter.ProgressItem(step.text,
                                            step.level));
                                }
                                SynchronizeLogbookFragment.this.progressAdapter =
                                        new ProgressAdapter(items, host.getContext(),
                                                SynchronizeLogbookFragment.this);
                                final ListView listView =
                                        (ListView) viewHelper.getView(R.id.listView);
                                listView.setAdapter(SynchronizeLogbookFragment.this.progressAdapter);
                            }
                            // updateProgress drops the rows of steps before stepIndex and sets the
                            // top row to subStepIndex of subStepLimit; e.g. stepIndex 2 after 0
                            // removes two rows, and a limit of 0 makes that bar indeterminate.
                            SynchronizeLogbookFragment.this.progressAdapter.updateProgress(
                                    task.stepIndex, task.subStepIndex,
                                    task.subStepLimit);
                        }
                    }
                }
            });
        }
    }
}
