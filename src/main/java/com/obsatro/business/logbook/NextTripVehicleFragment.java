/*
 * Shows a list of vehicles for the next trip and turns a row tap into a chain of queued tasks: the
 * assign task gets the row's object uid, its resulting uid feeds the vehicle lookup, and the
 * lookup result leads either to a confirmation dialog or straight to a library update, after which
 * the screen navigates back. The boolean stored under "fromHomescreen" by newInstance steers every
 * branch: the skip menu, the up button, confirm-versus-direct update, and whether going back pops
 * the back stack or asks HomeScreenActivity for its home fragment. getCallerInfo maps each task
 * class to its own callback, and every callback forwards status to the shared taskLauncher and
 * errors to errorHandler.
 */
package com.obsatro.business.logbook;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.obsatro.business.commons.model.SyncRecord;
import com.obsatro.business.commons.tasks.ActivityRunnable;
import com.obsatro.business.commons.tasks.ListenerRegistry;
import com.obsatro.business.commons.tasks.TaskChain;
import com.obsatro.business.commons.tasks.TaskHandlerInfo;
import com.obsatro.business.commons.tasks.TaskResultListener;
import com.obsatro.business.commons.tasks.TaskState;
import com.obsatro.business.commons.tasks.TaskStatusListener;
import com.obsatro.business.commons.ui.EntityListAdapter;
import com.obsatro.business.commons.ui.ListItem;
import com.obsatro.business.commons.ui.RowClickListener;
import com.obsatro.business.commons.util.UpdateLibraryDialogListener;
import com.obsatro.business.logbook.model.ManualEntry;
import com.obsatro.business.logbook.model.VehicleInfo;
import com.obsatro.business.logbook.tasks.AssignVehicleTask;
import com.obsatro.business.logbook.tasks.LoadVehiclesTask;
import com.obsatro.business.logbook.tasks.LogbookAppService;
import com.obsatro.business.logbook.tasks.LookupVehicleTask;
import com.obsatro.business.logbook.tasks.UpdateLibraryTask;
import com.obsatro.business.logbook.ui.VehicleListAdapter;
import com.obsatro.business.logbook.ui.VehicleListHeader;

import java.util.ArrayList;
import java.util.List;

public final class NextTripVehicleFragment extends BaseLogbookFragment
        implements UpdateLibraryDialogListener, RowClickListener<VehicleListHeader, ManualEntry> {

    /**
     * Every later branch reads "fromHomescreen" through getArguments, so the fragment must be
     * built through this factory; without arguments getArguments returns null and those reads
     * throw.
     */
    public static NextTripVehicleFragment newInstance(boolean isFromHomescreenButton) {
        final NextTripVehicleFragment fragment = new NextTripVehicleFragment();

        final Bundle args = new Bundle();
        args.putBoolean("fromHomescreen", isFromHomescreenButton);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public ListenerRegistry<TaskStatusListener> getCallerInfo() {
        // A fresh vehicle list task is supplied only while no adapter exists; once createAdapter
        // has produced one, null is passed in its place.
        final LoadVehiclesTask vehicleListTask = adapter == null
                ? new LoadVehiclesTask()
                : null;

        // Each task class is routed to its own callback; the chain runs assign, then vehicle
        // lookup, then library update, each started from the previous callback.
        return new ListenerRegistry<TaskStatusListener>(
                this, vehicleListTask,
                new TaskHandlerInfo(LoadVehiclesTask.class,
                        new VehicleListCallback()),
                new TaskHandlerInfo(AssignVehicleTask.class,
                        new AssignVehicleCallback()),
                new TaskHandlerInfo(LookupVehicleTask.class,
                        new VehicleLookupCallback()),
                new TaskHandlerInfo(UpdateLibraryTask.class,
                        new CompletionCallback())
            );
    }

    @Override
    public void onRowClicked(ListItem<VehicleListHeader, ManualEntry> clickedItem) {
        // Only the clicked row's object uid is passed on; the assign task's result is then handled
        // by AssignVehicleCallback.
        final AssignVehicleTask assignTask = new AssignVehicleTask(clickedItem.entity.summary.objectUid);
        ((LogbookAppService) service).immediateQueue.execute(assignTask, this);
    }

    @Override
    protected EntityListAdapter createAdapter(final List vehicles) {
        // Setting rowClickListener to this routes taps back into onRowClicked, which starts the
        // assign step.
        final EntityListAdapter adapter = new VehicleListAdapter(vehicles);
        adapter.rowClickListener = this;
        return adapter;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The skip entry is offered only in the flow not started from the home screen button,
        // where skipping means showing the home fragment.
        if (!getArguments().getBoolean("fromHomescreen"))
            inflater.inflate(R.menu.ab_skip_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Outside the home-screen flow, skip shows the home fragment and the up item is consumed
        // with true, so it does nothing, which matches the disabled up button set in
        // onViewCreated; from the home screen every item goes to super.
        if (!getArguments().getBoolean("fromHomescreen"))
            switch (item.getItemId()) {
                case R.id.skip: {
                    ((HomeScreenActivity) getParentActivity()).showHomeFragment();
                    return true;
                }
                case android.R.id.home:
                    return true;
            }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        getParentActivity().getSupportActionBar().setTitle(
                R.string.next_trip_vehicle_selection_ab_title);
        getParentActivity().getSupportActionBar().setSubtitle(
                R.string.next_trip_vehicle_selection_ab_subtitle);
        // Up is enabled only when opened from the home screen button, the case where navigateBack
        // pops the back stack.
        if (getArguments().getBoolean("fromHomescreen"))
            getParentActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(
                    true);
        else
            getParentActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(
                    false);
    }

    @Override
    public void onDialogResult(final int which, final Bundle result) {
        // UPDATE_LIBRARY carries the chosen vehicle uid under HomeScreenActivity.objectUidExtra
        // and queues the library update, whose COMPLETED status later makes CompletionCallback
        // navigate back; any other result, such as a cancelled confirmation, navigates back at
        // once.
        switch (which) {
            case UpdateLibraryDialogListener.ResultType.UPDATE_LIBRARY: {
                final String vehicleId = result.getString(HomeScreenActivity.objectUidExtra);
                // Exactly one record is sent, the chosen vehicle stamped with the current time in
                // milliseconds.
                final List<SyncRecord> recentVehicles = new ArrayList<SyncRecord>(1);
                recentVehicles.add(new SyncRecord(vehicleId, System.currentTimeMillis()));

                final UpdateLibraryTask updateLibraryTask = new UpdateLibraryTask(recentVehicles,
                        null);
                ((LogbookAppService) service).immediateQueue.execute(updateLibraryTask, this);
                break;
            }
            default:
                navigateBack();
                break;
        }
    }

    /**
     * Undoes the way the screen was reached: an immediate pop when opened from the home screen,
     * otherwise a switch to the home fragment.
     */
    final void navigateBack() {
        if(getArguments().getBoolean("fromHomescreen"))
            getFragmentManager().popBackStackImmediate();
        else
            ((HomeScreenActivity) getParentActivity()).showHomeFragment();
    }

    /**
     * Handles the vehicle list load; the loaded entries reach the list through setEntities, run
     * inside an ActivityRunnable.
     */
    final class VehicleListCallback implements TaskResultListener {
        @Override
        public void onStatusUpdate(final TaskChain chain, final TaskState state) {
            taskLauncher.runTask(chain, state);
        }

        @Override
        public void onError(final Enum error, final TaskChain chain) {
            errorHandler.showError(error);
        }

        @Override
        public void onCompleted(final Object result, final TaskChain chain) {
            // The cast is unchecked, so a result that is a list of another type fails only later,
            // when an element is used as a ManualEntry.
            @SuppressWarnings("unchecked")
            final List<ManualEntry> vehicles = (List<ManualEntry>) result;

            execute(new ActivityRunnable<HomeScreenActivity>() {
                @Override
                protected void perform() {
                    setEntities(vehicles);
                }
            });
        }
    }

    /**
     * Receives the assign task's outcome and starts the lookup step of the chain.
     */
    final class AssignVehicleCallback implements TaskResultListener {
        @Override
        public void onStatusUpdate(final TaskChain chain, final TaskState state) {
            taskLauncher.runTask(chain, state);
        }

        @Override
        public void onError(final Enum error, final TaskChain chain) {
            errorHandler.showError(error);
        }

        @Override
        public void onCompleted(final Object result, final TaskChain chain) {
            // The assign task's result is the vehicle uid, which is handed to the vehicle lookup as
            // the next step.
            final String vehicleUid = (String) result;
            execute(new ActivityRunnable<HomeScreenActivity>() {

                @Override
                protected void perform() {
                    // NextTripVehicleFragment.this is required as the caller because inside the
                    // anonymous runnable a plain this would be the runnable, not the fragment.
                    final LookupVehicleTask targetTask = new LookupVehicleTask(vehicleUid);
                    ((LogbookAppService) service).immediateQueue.execute(targetTask,
                            NextTripVehicleFragment.this);
                }

            });
        }
    }

    /**
     * Decides the last step once the vehicle is looked up.
     */
    final class VehicleLookupCallback implements TaskResultListener {
        @Override
        public void onStatusUpdate(final TaskChain chain, final TaskState state) {
            taskLauncher.runTask(chain, state);
        }

        @Override
        public void onError(final Enum error, final TaskChain chain) {
            errorHandler.showError(error);
        }

        @Override
        public void onCompleted(final Object result, final TaskChain chain) {
            final VehicleInfo vehicle = (VehicleInfo) result;
            execute(new ActivityRunnable<HomeScreenActivity>() {
                @Override
                protected void perform() {
                    // A null vehicle ends the flow without touching the library.
                    if (vehicle == null) {
                        navigateBack();
                    } else {
                        // proceed to confirmation
                        if(getArguments().getBoolean("fromHomescreen"))
                            activity.showConfirmDialog(
                                    NextTripVehicleFragment.this,
                                        vehicle.summary,
                                        null);
                        else
                        {
                            // Outside the home-screen flow there is no confirmation: the update is
                            // queued directly, built the same way as the UPDATE_LIBRARY case in
                            // onDialogResult.
                            final List<SyncRecord> recentVehicles = new ArrayList<SyncRecord>(1);
                            recentVehicles.add(new SyncRecord(vehicle.summary.objectUid, System.currentTimeMillis()));

                            final UpdateLibraryTask updateLibraryTask = new UpdateLibraryTask(recentVehicles,
                                    null);
                            ((LogbookAppService) service).immediateQueue.execute(updateLibraryTask, NextTripVehicleFragment.this);
                        }
                    }
                }

            });
        }
    }

    /**
     * Only reacts to status updates; navigation happens once the library update reports COMPLETED,
     * and other states just pass through to the shared task launcher.
     */
    private final class CompletionCallback implements TaskStatusListener {

        /**
         * Called by task runner to report a status update.
         *
         * @param state Task state
         * @param chain Chain of tasks being executed
         */
        @Override
        public void onStatusUpdate(final TaskChain chain, final TaskState state) {
            // The launcher sees every state first; only then is the navigation check scheduled.
            taskLauncher.runTask(chain, state);
            execute(new ActivityRunnable<HomeScreenActivity>() {

                @Override
                protected void perform() {
                    // Only COMPLETED navigates, so a failed update reported through onError leaves
                    // the user on this screen.
                    if(state == TaskState.COMPLETED)
                        navigateBack();
                }

            });
        }

        @Override
        public void onError(Enum<?> error, TaskChain chain) {
            errorHandler.showError(error);
        }
    }

}
