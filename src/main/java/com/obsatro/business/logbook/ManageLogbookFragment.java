package com.obsatro.business.logbook;

import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.view.View;

import com.obsatro.business.commons.model.SyncRecord;
import com.obsatro.business.commons.tasks.ActivityRunnable;
import com.obsatro.business.commons.tasks.ListenerRegistry;
import com.obsatro.business.commons.tasks.TaskChain;
import com.obsatro.business.commons.tasks.TaskHandlerInfo;
import com.obsatro.business.commons.tasks.TaskResultListener;
import com.obsatro.business.commons.tasks.TaskState;
import com.obsatro.business.commons.tasks.TaskStatusListener;
import com.obsatro.business.commons.ui.ActionModeController;
import com.obsatro.business.commons.ui.ActionModeListener;
import com.obsatro.business.commons.ui.EntityListAdapter;
import com.obsatro.business.commons.ui.ItemClickHandler;
import com.obsatro.business.commons.ui.ListItem;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.model.LibraryEntry;
import com.obsatro.business.logbook.tasks.LoadVehiclesWithLibraryTask;
import com.obsatro.business.logbook.tasks.LogbookAppService;
import com.obsatro.business.logbook.tasks.UpdateLibraryTask;
import com.obsatro.business.logbook.ui.LogbookLibraryListAdapter;
import com.obsatro.business.logbook.ui.StatusItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible for managing the Logbook library screen.
 */
public final class ManageLogbookFragment extends BaseLogbookFragment
        implements ActionModeListener<StatusItem, LibraryEntry> {

    /** Fragment arguments key. */
    final static String KEY_LOGBOOK_APP_DRIVER_NO = "logbookAppDriverNo";

    /** List and action mode controller. */
    private ActionModeController<StatusItem, LibraryEntry> listPresenter;

    /**
     * Creates a new instance of the fragment.
     *
     * @param driverNo
     *            driver number.
     * @return new instance of the fragment
     */
    public static ManageLogbookFragment newInstance(final String driverNo) {
        // The driver number travels in the arguments bundle, so createPresenter can read it again
        // under the same key when the fragment is recreated.
        final Bundle arguments = new Bundle();
        arguments.putString(KEY_LOGBOOK_APP_DRIVER_NO, driverNo);

        final ManageLogbookFragment fragment = new ManageLogbookFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public ListenerRegistry<TaskStatusListener> createPresenter() {
        // The initial load task is only created while no adapter exists yet. When the
        // adapter is already present, for example after the view is recreated, no reload is
        // started.
        final LoadVehiclesWithLibraryTask initialTask = adapter != null ? null :
            new LoadVehiclesWithLibraryTask(getArguments().getString(KEY_LOGBOOK_APP_DRIVER_NO));
        // Results of LoadVehiclesWithLibraryTask go to LibraryListCallback, which fills the list. Results of
        // UpdateLibraryTask go to LibraryUpdateCallback, which leaves the screen once it completes.
        return new ListenerRegistry<TaskStatusListener>(
                this,
                initialTask,
                new TaskHandlerInfo(LoadVehiclesWithLibraryTask.class, new LibraryListCallback()),
                new TaskHandlerInfo(UpdateLibraryTask.class,
                                    new LibraryUpdateCallback()));
    }

    @Override
    public void onItemClicked(final ListItem<StatusItem, LibraryEntry> item, final View view, final boolean selected) {
        final ViewHelper viewHelper = new ViewHelper(view);
        // A selected ADDED item shows the remove indicator on the secondary colour. Any other
        // selected item shows the add indicator on the primary colour.
        if (selected) {
            if (item.header.status == StatusItem.AddedState.ADDED) {
                viewHelper
                        .setBackgroundColor(R.id.vehicleItemPanel, getParentActivity().getResources().getColor(R.color.list_selection_secondary));
                viewHelper.setBackgroundResource(R.id.addRemoveIndicatorView, R.drawable.removed_logbook_dummy);
            } else {
                viewHelper
                        .setBackgroundColor(R.id.vehicleItemPanel, getParentActivity().getResources().getColor(R.color.list_selection_primary));
                viewHelper.setBackgroundResource(R.id.addRemoveIndicatorView, R.drawable.added_logbook_dummy);
            }
            viewHelper.show(R.id.addRemoveIndicatorView);
            viewHelper.setTextColor(R.id.vehicleTextView, getParentActivity().getResources().getColor(R.color.text_selected));
            viewHelper.setTextColor(R.id.positionTextView, getParentActivity().getResources().getColor(R.color.text_selected));
            viewHelper.setTextColor(R.id.driverTextView, getParentActivity().getResources().getColor(R.color.text_selected));
            viewHelper.setTextColor(R.id.odometerTextView, getParentActivity().getResources().getColor(R.color.text_selected));
            viewHelper.setTextColor(R.id.licensePlateTextView, getParentActivity().getResources().getColor(R.color.text_selected));
            viewHelper.setTextColor(R.id.confirmedStateTextView, getParentActivity().getResources().getColor(R.color.text_selected));
            viewHelper.setTextColor(R.id.syncStateTextView, getParentActivity().getResources().getColor(R.color.text_selected));
        } else {
            // Deselecting undoes every change made on selection: the indicator is hidden, the
            // background becomes transparent and the text colours return to primary.
            viewHelper.hide(R.id.addRemoveIndicatorView);
            viewHelper
                    .setBackgroundColor(R.id.vehicleItemPanel, getParentActivity().getResources().getColor(android.R.color.transparent));
            viewHelper.setTextColor(R.id.vehicleTextView, getParentActivity().getResources().getColor(R.color.text_primary));
            viewHelper.setTextColor(R.id.positionTextView, getParentActivity().getResources().getColor(R.color.text_primary));
            viewHelper.setTextColor(R.id.driverTextView, getParentActivity().getResources().getColor(R.color.text_primary));
            viewHelper.setTextColor(R.id.odometerTextView, getParentActivity().getResources().getColor(R.color.text_primary));
            viewHelper.setTextColor(R.id.licensePlateTextView, getParentActivity().getResources().getColor(R.color.text_primary));
            viewHelper.setTextColor(R.id.confirmedStateTextView, getParentActivity().getResources().getColor(R.color.text_primary));
            viewHelper.setTextColor(R.id.syncStateTextView, getParentActivity().getResources().getColor(R.color.text_primary));
        }
    }

    @Override
    public void onStateChanged(final Map<String, String> selectedItems) {
        // Every selected entry adds to exactly one of the two counts, so the sum of the counts
        // always equals the selection size.
        int toRemoveCount = 0;
        int toAddCount = 0;
        for (final Map.Entry<String, String> it : selectedItems.entrySet()) {
            // An entry picked under the ADDED header is to be removed, any other one to be added.
            // For example, with selections {a=ADDED, b=NOT_ADDED, c=ADDED} 1 is added and 2 are
            // removed.
            if (it.getValue().equals(StatusItem.AddedState.ADDED.name())) {
                toRemoveCount++;
            } else {
                toAddCount++;
            }
        }

        // The format arguments are passed as added first, then removed, and must match the
        // placeholder order in the string resource.
        final String actionModeTitle = getParentActivity().getString(R.string.logbook_library_cab_added_or_removed, toAddCount, toRemoveCount);
        listPresenter.setTitle(actionModeTitle);
    }

    @Override
    public boolean onActionItemClicked(final ActionMode actionMode, final int itemId) {
        boolean handled = false;

        // Only the save action is handled here; any other item id returns false so the caller can
        // treat it as unhandled.
        switch (itemId) {
        case R.id.save:
            // With nothing selected no update task is created, but the action mode is still
            // finished below.
            if (selectedItems.size() > 0) {
                final Collection<SyncRecord> recordsToAdd = new ArrayList<SyncRecord>();
                final Collection<String> idsToRemove = new ArrayList<String>();

                // Each selected key is the id of a library entry. A value equal to the ADDED state
                // name means it is to be removed, and every other value means it is to be added.
                for (final Map.Entry<String, String> it : ((Map<String, String>) selectedItems).entrySet()) {
                    final String entityId = it.getKey();
                    if (it.getValue().equals(StatusItem.AddedState.ADDED.name())) {
                        idsToRemove.add(entityId);
                    } else {
                        // Additions carry the current time, so every record built in one save
                        // shares roughly the same timestamp.
                        recordsToAdd.add(new SyncRecord(entityId, System.currentTimeMillis()));
                    }
                }

                final UpdateLibraryTask task = new UpdateLibraryTask(recordsToAdd, idsToRemove);
                final LogbookAppService logbookAppService = (LogbookAppService) service;
                logbookAppService.immediateQueue.execute(task, this);
            }

            // The action mode is finished whether or not an update was started, which triggers
            // onActionModeClosed and clears the selection.
            actionMode.finish();
            handled = true;
            break;
        }

        return handled;
    }

    @Override
    public void onActionModeClosed() {
        // The selection is cleared before the adapter is notified, so the redrawn rows show no
        // item as selected.
        selectedItems.clear();
        ((LogbookLibraryListAdapter) adapter).notifyDataSetChanged();
    }

    @Override
    protected EntityListAdapter createAdapter(final List items) {
        final EntityListAdapter listAdapter = new LogbookLibraryListAdapter(items);
        // The click handler needs listPresenter, so this adapter must be created after onCreate
        // has set it.
        listAdapter.itemClickHandler = new ItemClickHandler<StatusItem, LibraryEntry>(
                this,
                listPresenter);
        return listAdapter;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is built here, before the view exists, because both createAdapter and
        // onViewCreated use it.
        this.listPresenter = new ActionModeController<StatusItem, LibraryEntry>(this, this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        getParentActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getParentActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
        getParentActivity().getSupportActionBar().setDisplayUseLogoEnabled(false);
        getParentActivity().getSupportActionBar().setTitle(R.string.logbook_library_manage_ab_title);
        getParentActivity().getSupportActionBar().setSubtitle(R.string.logbook_library_manage_ab_subtitle);

        // The screen opens directly in action mode, so selection and saving are available without
        // a long press.
        listPresenter.startActionMode();
    }

    /**
     * Fills the list with the loaded library entries.
     */
    final class LibraryListCallback implements TaskResultListener {

        @Override
        public void onStatusUpdate(final TaskChain taskChain, final TaskState state) {
            // Status updates are forwarded unchanged to the shared task launcher.
            taskLauncher.runTask(taskChain, state);
        }

        @Override
        public void onError(final Enum error, final TaskChain taskChain) {
            errorHandler.showError(error);
        }

        @Override
        public void onCompleted(final Object data, final TaskChain taskChain) {
            // The loaded data is cast without a check and is expected to be a list of
            // LibraryEntry.
            final List<LibraryEntry> list = (List<LibraryEntry>) data;
            // The entities are set inside an ActivityRunnable, so the list is changed through the
            // activity rather than directly from the callback.
            execute(new ActivityRunnable<HomeScreenActivity>() {
                @Override
                protected void perform() {
                    setEntities(list);
                }
            });

        }
    }

    /**
     * Leaves the screen once the library update completes.
     */
    private final class LibraryUpdateCallback implements TaskStatusListener {

        @Override
        public void onStatusUpdate(final TaskChain taskChain, final TaskState state) {
            taskLauncher.runTask(taskChain, state);

            // Leaving the screen is scheduled on the activity and happens only for the COMPLETED
            // state. Other states only reach the task launcher.
            execute(new ActivityRunnable<HomeScreenActivity>() {
                @Override
                protected void perform() {
                    if (state == TaskState.COMPLETED) {
                        // pop backstack
                        activity.getSupportFragmentManager().popBackStackImmediate();
                    }
                }
            });
        }

        @Override
        public void onError(final Enum<?> error, final TaskChain taskChain) {
            errorHandler.showError(error);
        }
    }
}
