/*
 * Shows the trip entries of one logbook as a to-do, full or filtered list, loading them through
 * tasks queued on the bound LogbookAppService and applying their results on the activity.
 * createLoader picks the first task from the fragment arguments and maps each task class to its
 * callback. LogbookDataCallback builds or extends the LogbookAdapter, EntrySaveCallback passes
 * saves to the host activity, and SynchronizableCallback opens the sync screen for unsynced
 * entries. Paging requests from the adapter go to the background queue, while full reloads, saves,
 * reports and filter changes use the immediate queue. A LogbookSyncController found by tag shares
 * its results through AdapterObserver, and in filter mode touch and scroll gestures show or hide
 * the filter widget.
 */
package com.obsatro.business.logbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.ReportName;
import com.obsatro.business.commons.model.TimeDirection;
import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.model.TripPurpose;
import com.obsatro.business.commons.tasks.ActivityRunnable;
import com.obsatro.business.commons.tasks.ListenerRegistry;
import com.obsatro.business.commons.tasks.ResultLoader;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.commons.tasks.TaskChain;
import com.obsatro.business.commons.tasks.TaskHandlerInfo;
import com.obsatro.business.commons.tasks.TaskResultListener;
import com.obsatro.business.commons.tasks.TaskState;
import com.obsatro.business.commons.tasks.TaskStatusListener;
import com.obsatro.business.commons.ui.DateSelectionDialog;
import com.obsatro.business.commons.ui.DemandListener;
import com.obsatro.business.commons.ui.EntityClickListener;
import com.obsatro.business.commons.ui.EntityListAdapter;
import com.obsatro.business.commons.ui.ListItem;
import com.obsatro.business.commons.ui.RowClickListener;
import com.obsatro.business.commons.util.DateTimeUtils.MonthRange;
import com.obsatro.business.commons.util.ProgressDialogFragment;
import com.obsatro.business.logbook.model.TripSuggestions;
import com.obsatro.business.logbook.model.LogbookState;
import com.obsatro.business.logbook.tasks.CollectUnsyncedTask;
import com.obsatro.business.logbook.tasks.LoadRangeEntriesTask;
import com.obsatro.business.logbook.tasks.LogbookAppService;
import com.obsatro.business.logbook.tasks.SaveTripTask;
import com.obsatro.business.logbook.tasks.SendReportTask;
import com.obsatro.business.logbook.tasks.StoreFilterItemsTask;
import com.obsatro.business.logbook.tasks.report.ReportSendListener;
import com.obsatro.business.logbook.ui.EntryCheckedListener;
import com.obsatro.business.logbook.ui.EntryEditListener;
import com.obsatro.business.logbook.ui.LogbookAdapter;
import com.obsatro.business.logbook.ui.LogbookFilter;
import com.obsatro.business.logbook.ui.TextItem;
import com.obsatro.business.logbook.ui.filter.FilterButtonAdapter;
import com.obsatro.business.logbook.ui.filter.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays logbook entries.
 */
public class LogbookListFragment extends BaseLogbookFragment implements View.OnTouchListener, AbsListView.OnScrollListener, DemandListener, EntityClickListener, RowClickListener<TextItem, TripEntry>, SendReportDialogFragment.ReportRequestListener, LogbookFilter.FilterChangedListener, EntryEditListener {
    /**
     * One caller qualifier per list type, returned by getCallerQualifier, so each kind of list
     * gets its own qualifier.
     */
    static final String todoQualifier = LogbookListFragment.class.getSimpleName() + ".todo";
    static final String allQualifier = LogbookListFragment.class.getSimpleName() + ".all";
    static final String filterQualifier = LogbookListFragment.class.getSimpleName() + ".filter";
    /**
     * The parent activity, cast in onAttach; it is told about each saved entry in
     * EntrySaveCallback.
     */
    EntryCheckedListener host;
    /**
     * Built when a load result carries fields and kept, so onViewCreated can attach it if the
     * result arrived before the view existed.
     */
    FilterButtonAdapter filterAdapter;
    LogbookFilter filterWidget;
    /**
     * Read from LogbookContext on attach in FILTER mode and replaced in onFilterChanged; it is
     * passed to every range load and stays null for the other list types.
     */
    List<FilterItem<?>> filterItems;
    /**
     * Dismissed in onPause whenever it is set.
     */
    DateSelectionDialog dateSelectionDialog;
    /**
     * Registered on the controller's listeners in onCreate and removed in onDestroy; its owner is
     * the controller passed to ResultLoader.release.
     */
    AdapterObserver adapterObserver = new AdapterObserver();
    /**
     * The two pending flags record the last drag direction from onTouch and are cleared by the
     * next non-idle scroll state, so one gesture moves the filter widget at most once.
     */
    private boolean pendingScrollUp;
    private boolean pendingScrollDown;
    /**
     * Y of the last ACTION_DOWN or of the newest historical move sample; a value of 0 counts as no
     * start point in ACTION_UP.
     */
    private float touchStartY;

    /**
     * onAttach calls getListType, so later code that reads this field directly finds it set.
     */
    ListType listType;
    String objectUid;
    Long createdOn;

    /**
     * Reads the type from the arguments once and caches it in listType.
     */
    private ListType getListType() {
        if (listType == null) {
            listType = (ListType) getArguments().getSerializable("LIST_TYPE_KEY");
        }
        return listType;
    }

    @Override
    public final ListenerRegistry<TaskStatusListener> createLoader() {
        Bundle arguments = getArguments();
        objectUid = arguments.getString("OBJECT_UID_KEY");
        createdOn = arguments.getLong("LOGBOOK_CREATED_ON_KEY");
        Task task = null;
        switch (getListType()) {
            case TODO:
                task = new CollectUnsyncedTask(false, objectUid);
                break;
            case ALL:
                if (listAdapter == null) task = new LoadRangeEntriesTask(objectUid, ListType.ALL, createdOn, null, false);
                break;
            case FILTER:
                if (listAdapter == null) task = new LoadRangeEntriesTask(objectUid, ListType.FILTER, createdOn, filterItems, false);
                break;
        }

        return new ListenerRegistry<TaskStatusListener>(
                this,
                task,
                new TaskHandlerInfo(LoadRangeEntriesTask.class, new LogbookDataCallback()),
                new TaskHandlerInfo(SaveTripTask.class, new EntrySaveCallback()),
                new TaskHandlerInfo(SendReportTask.class, new ReportSendListener(getParentActivity(), taskLauncher, errorHandler)),
                listType == ListType.TODO
                        ? new TaskHandlerInfo(CollectUnsyncedTask.class, new SynchronizableCallback())
                        : null
        );
    }

    public final void addEntry(TripEntry entry) {
        // Without a bound service or while the list (re)loads there is no adapter, so updates are
        // dropped; the load brings the stored entry.
        if (service != null && listAdapter != null) adapter().updateEntry(entry);
    }

    /**
     * Same guard as addEntry; the row is removed by tripId with an animation.
     */
    public final void deleteEntry(TripEntry entry) {
        if (service != null && listAdapter != null) adapter().animateRemoval(entry.tripId);
    }

    @Override
    protected final EntityListAdapter createAdapter(List list) { throw new UnsupportedOperationException(); }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent activity must implement EntryCheckedListener and, below, be a
        // LogbookListActivity, or these casts throw.
        host = (EntryCheckedListener) getParentActivity();

        ((LogbookListActivity) getParentActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only the filtered list reads stored filter items; this call also caches listType for
        // later direct reads.
        if (getListType() == ListType.FILTER) {
            filterItems = new LogbookContext(getParentActivity()).filterItems;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller must already be added under this tag, because the result is used without
        // a null check.
        LogbookSyncController controller = (LogbookSyncController) getFragmentManager().findFragmentByTag("llscwf");
        adapterObserver.owner = controller;
        controller.listeners.add(adapterObserver);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.removeItem(R.id.menu_search);
    }

    @Override
    public void onDestroy() {
        // Checked for null here, unlike in onCreate, since the controller may already be gone when
        // this fragment is destroyed.
        LogbookSyncController controller = (LogbookSyncController) getFragmentManager().findFragmentByTag("llscwf");
        if (controller != null) controller.listeners.remove(adapterObserver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dateSelectionDialog != null) dateSelectionDialog.dismiss();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The filter dialog button is offered only for the filtered list.
        if (listType != ListType.FILTER) {
            menu.removeItem(R.id.filterDialogButton);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The scroll listener is only attached in FILTER mode, where filterWidget is set. When the
        // list goes idle the widget hides after 3000 ms. When a scroll begins, a downward drag
        // shows it and an upward drag hides it at once.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                filterWidget.scheduleHide(3000);
                break;

            default:
                if (pendingScrollDown) {
                    filterWidget.show();
                    pendingScrollDown = pendingScrollUp = false;
                } else if (pendingScrollUp) {
                    filterWidget.scheduleHide(0);
                    pendingScrollDown = pendingScrollUp = false;
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float y = event.getY();
                // For example, a start of 400 and an end of 250 sets pendingScrollUp, because the
                // finger moved up; equal positions leave the flags unchanged.
                if (touchStartY != 0 && touchStartY != y) {
                    pendingScrollDown = touchStartY < y;
                    pendingScrollUp = touchStartY > y;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Compares the newest historical sample with the current position, so the
                // direction follows the latest movement rather than the start of the gesture.
                int end = event.getHistorySize();
                if (end > 0) {
                    touchStartY = event.getHistoricalY(end - 1);
                    y = event.getY();
                    if (touchStartY != y) {
                        pendingScrollDown = touchStartY < y;
                        pendingScrollUp = touchStartY > y;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the filtered list wires up the filter widget and touch tracking. If a list is
        // already loaded, the widget toggles when there are entries and is shown when the list is
        // empty.
        if (listType == ListType.FILTER) {
            filterWidget = (LogbookFilter) view.findViewById(R.id.logbookFilterWidget);
            filterWidget.setOnFilterChangedListener(this);

            ListView list = (ListView) view.findViewById(R.id.listView);
            list.setOnTouchListener(this);

            // just in case the adapter is already ready
            if (filterAdapter != null) filterWidget.setAdapter(filterAdapter);

            if (listAdapter != null) {
                if (adapter().getCount() > 0) filterWidget.toggle();
                else filterWidget.show();
            }
        }
    }

    /**
     * Listens on LogbookSyncController; when a result is ready it refreshes the rows on the
     * activity through execute, and skips the refresh while no adapter exists.
     */
    public final class AdapterObserver extends ResultLoader.ResultCallback<TripEntry, TripSuggestions> {
        @Override
        public final void onResultReady() {
            execute(new ActivityRunnable<LogbookListActivity>() {
                @Override
                protected void perform() {
                    if (listAdapter != null) adapter().notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public final void onEntityClicked(final Identifiable identity) {
        TripEntry checkedEntry = (TripEntry) identity;
        ((LogbookListActivity) getParentActivity()).openEntryDetail(checkedEntry);
    }

    @Override
    public String getCallerQualifier() {
        String qualifier;
        switch (getListType()) {
            case TODO:
                qualifier = todoQualifier;
                break;
            case ALL:
                qualifier = allQualifier;
                break;
            // FILTER falls to the default branch.
            default:
                qualifier = filterQualifier;
                break;
        }
        return qualifier;
    }

    /**
     * Receives LoadRangeEntriesTask results from both queues, so it handles full loads from
     * reloadList and paging loads from onDemand.
     */
    final class LogbookDataCallback implements TaskResultListener {
        @Override
        public final void onStatusUpdate(TaskChain stack, TaskState state) {
            // The last argument, false, is passed through to the task launcher for range loads;
            // EntrySaveCallback calls runTask instead.
            taskLauncher.runTaskWithProgress(stack, state, false);
        }

        @Override
        public final void onError(Enum error, TaskChain stack) {
            errorHandler.showError(error);
        }

        @Override
        public final void onCompleted(Object result, TaskChain stack) {
            final LogbookState state = (LogbookState) result;
            LogbookListFragment.this.execute(new ActivityRunnable<LogbookListActivity>() {
                @Override
                protected final void perform() {
                    // Filter buttons are rebuilt only when the result carries fields and the
                    // widget exists, which is the FILTER view.
                    if (state.fields != null && filterWidget != null) {
                        filterAdapter = new FilterButtonAdapter(activity, state.fields);
                        filterWidget.setAdapter(filterAdapter);
                        if (state.allItems().size() > 0) filterWidget.toggle();
                        else filterWidget.show();
                    }

                    // An existing adapter is extended in the loaded direction; otherwise, and for
                    // results with rebuildList set, the whole adapter is rebuilt.
                    if (listAdapter != null && !state.rebuildList) {
                        // appendEntities reports whether rows were added, and only then is the
                        // controller released. A PAST_OR_FUTURE result with an existing adapter
                        // and no rebuild flag leaves the list as it is.
                        if (TimeDirection.FUTURE == state.direction && adapter().appendEntities(state.futureItems, state.direction)) {
                            ResultLoader.release(adapterObserver.owner);

                        } else if (TimeDirection.PAST == state.direction && adapter().appendEntities(state.pastItems, state.direction)) {
                            ResultLoader.release(adapterObserver.owner);
                        }
                    } else {
                        // A new adapter is built from all items, past and future together.
                        boolean ignoreTop = false, ignoreBottom = false;

                        List<TripEntry> shown = state.allItems();
                        LogbookAdapter adapter = new LogbookAdapter(listType, shown, LogbookListFragment.this, adapterObserver, LogbookListFragment.this);
                        // For example, 12 future and 3 past items give ignoreTop true and
                        // ignoreBottom false; both flags go to setDemandListener.
                        ignoreTop = state.futureItems.size() >= 10;
                        ignoreBottom = state.pastItems.size() >= 10;

                        // Only an anchored load, such as one from DateSelectionListener,
                        // preselects a row: the first past item, or else the last future item.
                        if (state.direction == TimeDirection.PAST_OR_FUTURE) {
                            if (state.pastItems.size() > 0) {
                                TripEntry future = state.pastItems.get(0);
                                adapter.selectedEntity = future;
                            } else if (state.futureItems.size() > 0) {
                                TripEntry present = state.futureItems.get(state.futureItems.size() - 1);
                                adapter.selectedEntity = present;
                            }
                        }

                        adapter.setDemandListener(LogbookListFragment.this, ignoreTop, ignoreBottom);
                        adapter.rowClickListener = LogbookListFragment.this;
                        // Scroll events are wired only where the filter widget exists.
                        if (listType == ListType.FILTER) {
                            adapter.scrollListener = LogbookListFragment.this;
                        }
                        setListAdapter(adapter);
                    }
                }
            });
        }
    }

    @Override
    public final void onEntrySaved(final TripEntry entry, final String logContact, String logPurpose, TripPurpose logFlag) {
        // Reuses the progress dialog tagged "spd" when present. executePendingTransactions adds a
        // new dialog at once, so a second quick save finds it by tag instead of showing another.
        ProgressDialogFragment found = (ProgressDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("spd");
        if (found == null) {
            ProgressDialogFragment.newInstance(getActivity().getString(R.string.confirmation_processing))
                    .show(getActivity().getSupportFragmentManager(), "spd");
            getActivity().getSupportFragmentManager().executePendingTransactions();
        } else {
            found.setMessage(getActivity().getString(R.string.confirmation_processing));
        }

        // Runs on the immediate queue; the result reaches EntrySaveCallback through the handler
        // registered in createLoader.
        SaveTripTask task = new SaveTripTask(entry, logContact, logPurpose, logFlag);
        ((LogbookAppService) service).immediateQueue.execute(task, this);
    }

    @Override
    public final void sendReport(ReportName reportName, String email, MonthRange selectedMonths, boolean wholeYear) {
        // Handled by the ReportSendListener registered in createLoader.
        Task task = new SendReportTask(objectUid, reportName, email, selectedMonths, wholeYear);
        ((LogbookAppService) service).immediateQueue.execute(task, this);
    }

    @Override
    public final void onDemand(Identifiable base, TimeDirection direction) {
        // The adapter passes the edge entry of the list, which must be a TripEntry.
        TripEntry entry = (TripEntry) base;
        LoadRangeEntriesTask task;
        // Paging starts from the end time and trip id of the edge entry and goes through the
        // background queue, kept apart from full loads.
        task = new LoadRangeEntriesTask(objectUid, entry.endTimeInMs, listType, direction, createdOn, entry.tripId, filterItems, false);
        ((LogbookAppService) service).backgroundQueue.execute(task, this);
    }

    final class SynchronizableCallback implements TaskResultListener {
        @Override
        public final void onStatusUpdate(TaskChain stack, TaskState state) {
        }

        @Override
        public final void onError(Enum error, TaskChain stack) {
            errorHandler.showError(error);
        }

        @Override
        public final void onCompleted(Object result, TaskChain stack) {
            final List<TripEntry> list = (ArrayList) result;
            // Unsynced entries open SynchronizeLogbookActivity with request code 1. With none and
            // no list yet, a full range load follows instead.
            if (list.size() > 0) {
                execute(new ActivityRunnable<LogbookListActivity>() {
                    @Override
                    protected final void perform() {
                        LogbookListActivity listActivity = activity;
                        Intent intent = new Intent(listActivity.getApplicationContext(), SynchronizeLogbookActivity.class);
                        intent.putExtra("EXTRA_SYNCHRONIZABLE_LOGBOOK_ENTRIES", (ArrayList<TripEntry>) list);
                        listActivity.startActivityForResult(intent, 1);
                    }
                });
            } else if (listAdapter == null) reload();
        }
    }

    @Override
    public final void onRowClicked(ListItem<TextItem, TripEntry> item) {
        ((LogbookListActivity) getParentActivity()).openEntryDetail(item.entity);
    }

    /**
     * A full load that keeps the current filter items and passes false as the last argument.
     */
    public final void reload() { reloadList(new LoadRangeEntriesTask(objectUid, listType, createdOn, filterItems, false)); }

    private LogbookAdapter adapter() {
        return (LogbookAdapter) listAdapter;
    }

    final void reloadList(LoadRangeEntriesTask task) {
        // Without a bound service the request is dropped. Clearing listAdapter first makes
        // addEntry, deleteEntry and the appending path skip until the new result builds a fresh
        // adapter.
        if (service == null) return;

        hideContent();
        listAdapter = null;
        ResultLoader.release(adapterObserver.owner);
        ((LogbookAppService) service).immediateQueue.execute(task, this);
    }

    @Override
    public final void onFilterChanged(List<FilterItem<?>> items) {
        this.filterItems = items;

        StoreFilterItemsTask storeTask = new StoreFilterItemsTask(items);
        try {
            storeTask.runWith(service);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((LogbookAppService) service).immediateQueue.execute(new LoadRangeEntriesTask(objectUid, listType, createdOn, items, true), this);
    }

    final class EntrySaveCallback implements TaskResultListener {
        /**
         * Uses runTask rather than runTaskWithProgress; the save already shows its own "spd"
         * dialog.
         */
        @Override
        public final void onStatusUpdate(TaskChain stack, TaskState state) {
            taskLauncher.runTask(stack, state);
        }

        @Override
        public final void onError(Enum error, TaskChain stack) {
            errorHandler.showError(error);
        }

        @Override
        public final void onCompleted(Object result, TaskChain stack) {
            final SaveTripTask.SaveTripResult saveResult = (SaveTripTask.SaveTripResult) result;
            // Remembers the saved flag, contact and purpose as the last trip, with the last two
            // values empty.
            LogbookContext.saveLastTrip(getParentActivity(), saveResult.logbook.logFlag, saveResult.logbook.logContact, saveResult.logbook.logPurpose, "", "");
            ResultLoader.release(adapterObserver.owner);
            execute(new ActivityRunnable<LogbookListActivity>() {
                @Override
                protected final void perform() {
                    host.onEntryChecked(saveResult.logbook, saveResult.created);
                }
            });
        }
    }

    /**
     * Chooses the first task, the caller qualifier, the menu items and whether the filter widget
     * and scroll handling are used.
     */
    public enum ListType {
        TODO,
        ALL,
        FILTER
    }
}
