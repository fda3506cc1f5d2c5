package com.obsatro.business.logbook;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.tasks.ListenerRegistry;
import com.obsatro.business.commons.tasks.SearchableListFragment;
import com.obsatro.business.commons.tasks.TaskStatusListener;
import com.obsatro.business.commons.ui.EntityListAdapter;
import com.obsatro.business.commons.ui.ListLayoutConfig;
import com.obsatro.business.logbook.tasks.LogbookAppService;
import com.obsatro.business.logbook.ui.ListLayoutProvider;

import java.util.Map;

/**
 * Searchable list screen of the logbook, run on the LogbookAppService. Subclasses name their task
 * registry getCallerInfo, createLoader or createPresenter.
 */
public abstract class BaseLogbookFragment<HEADER extends Identifiable, ENTITY extends Identifiable> extends
        SearchableListFragment<HEADER, ENTITY, EntityListAdapter<HEADER, ENTITY>, LogbookAppService, HomeScreenActivity> {

    /** Progress of the running tasks, shown in one progress dialog. */
    protected final TaskLauncher<HomeScreenActivity> taskLauncher = new TaskLauncher<HomeScreenActivity>(this);

    /** Shows task errors; made once the fragment is attached to its activity. */
    protected LogbookErrorHandler errorHandler;

    /** Selected entity id to section id, the map the list's item clicks toggle. */
    protected final Map<String, String> selectedItems = filters;

    /** The adapter last handed to setListAdapter, null until then. */
    protected EntityListAdapter<HEADER, ENTITY> listAdapter;

    @Override
    public Class<LogbookAppService> getServiceClass() {
        return LogbookAppService.class;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Made after super.onAttach. It is null until the first attach.
        errorHandler = new LogbookErrorHandler(this);
    }

    @Override
    public ListenerRegistry<TaskStatusListener> getCallerInfo() {
        // getCallerInfo calls createLoader, which calls createPresenter. A subclass overrides
        // whichever one it needs; overriding an earlier one means the later ones are never called.
        return createLoader();
    }

    public ListenerRegistry<TaskStatusListener> createLoader() {
        return createPresenter();
    }

    /**
     * The registry of a screen that names none of the three methods: no task, no listener.
     */
    public ListenerRegistry<TaskStatusListener> createPresenter() {
        // The task is null, so nothing is started, and no result handlers are registered.
        return new ListenerRegistry<TaskStatusListener>(this, null);
    }

    @Override
    public final ListLayoutConfig createListLayoutConfig() {
        // final, so every screen goes through createLayoutConfig.
        return createLayoutConfig();
    }

    /**
     * Layout and list setup; a plain list unless the screen asks for another.
     */
    protected ListLayoutConfig createLayoutConfig() {
        return new ListLayoutProvider();
    }

    /**
     * final, because a subclass that bypassed it would leave listAdapter out of step with the
     * list.
     */
    public final void setListAdapter(final EntityListAdapter<HEADER, ENTITY> adapter) {
        // Kept with its full type so subclasses can reach the adapter without a cast.
        listAdapter = adapter;
        setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds about and logout after the items the superclass inflates.
        inflater.inflate(R.menu.ab_about_logout_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same handling as ActivityServiceFragment. The superclass sees only the other items.
        return ActivityServiceFragment.selectAboutOrLogout(this, item) || super.onOptionsItemSelected(item);
    }
}
