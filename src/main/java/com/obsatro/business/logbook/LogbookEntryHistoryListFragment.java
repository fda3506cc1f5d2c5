/*
 * Shows the change history of one logbook entry. newInstance stores the trip id in the arguments.
 * getCallerInfo reads it back to start a LoadTripHistoryTask, whose events go to HistoryCallback.
 * Progress goes to the task launcher and errors to the error handler. A completed list of
 * TripChange becomes the screen's entities, and createAdapter wraps such a list in a
 * LogbookEntryHistoryAdapter. The fragment must be built by newInstance, because getCallerInfo
 * reads the id from its arguments.
 */
package com.obsatro.business.logbook;

import android.os.Bundle;

import com.obsatro.business.commons.model.TripChange;
import com.obsatro.business.commons.tasks.ActivityRunnable;
import com.obsatro.business.commons.tasks.ListenerRegistry;
import com.obsatro.business.commons.tasks.TaskChain;
import com.obsatro.business.commons.tasks.TaskHandlerInfo;
import com.obsatro.business.commons.tasks.TaskResultListener;
import com.obsatro.business.commons.tasks.TaskState;
import com.obsatro.business.commons.tasks.TaskStatusListener;
import com.obsatro.business.commons.ui.EntityListAdapter;
import com.obsatro.business.logbook.tasks.LoadTripHistoryTask;
import com.obsatro.business.logbook.ui.LogbookEntryHistoryAdapter;

import java.util.List;

/**
 * Lists the changes made to one logbook entry, newest first as the server sends them.
 */
public final class LogbookEntryHistoryListFragment extends BaseLogbookFragment {

    public static LogbookEntryHistoryListFragment newInstance(final String tripId) {
        final LogbookEntryHistoryListFragment fragment = new LogbookEntryHistoryListFragment();
        final Bundle args = new Bundle();
        // The key must match the one getCallerInfo reads; a null tripId is stored as given.
        args.putString("TRIP_ID_KEY", tripId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ListenerRegistry<TaskStatusListener> getCallerInfo() {
        // The history is loaded only while no list exists, so a rebuilt view keeps the loaded one.
        final LoadTripHistoryTask historyTask = adapter == null
                ? new LoadTripHistoryTask(getArguments().getString("TRIP_ID_KEY"))
                : null;

        // The handler is keyed by LoadTripHistoryTask.class; when historyTask is null, only the
        // handler is registered.
        return new ListenerRegistry<TaskStatusListener>(this, historyTask,
                new TaskHandlerInfo(LoadTripHistoryTask.class, new HistoryCallback()));
    }

    @Override
    public EntityListAdapter createAdapter(final List changes) {
        // Unchecked cast: the elements are not checked here, so a list of another type fails only
        // when the adapter reads its items.
        return new LogbookEntryHistoryAdapter((List<TripChange>) changes);
    }

    /**
     * Inner class that uses the enclosing fragment's taskLauncher, errorHandler, execute and
     * setEntities.
     */
    final class HistoryCallback implements TaskResultListener {
        @Override
        public void onStatusUpdate(final TaskChain chain, final TaskState state) {
            taskLauncher.runTask(chain, state);
        }

        @Override
        public void onError(final Enum error, final TaskChain chain) {
            // errorHandler is created in onAttach, so it is set by the time task errors arrive.
            errorHandler.showError(error);
        }

        @Override
        public void onCompleted(final Object result, final TaskChain chain) {
            // Only the List type is checked at runtime; a non-list result throws
            // ClassCastException here.
            @SuppressWarnings("unchecked")
            final List<TripChange> changes = (List<TripChange>) result;

            execute(new ActivityRunnable<LogbookEntryHistoryActivity>() {
                @Override
                protected void perform() {
                    setEntities(changes);
                }
            });
        }
    }
}
