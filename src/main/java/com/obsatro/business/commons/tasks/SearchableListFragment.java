/*
 * A service fragment that shows a list of entities through an adapter, filtered by the text in an
 * action bar search view. The list layout config supplies the layout id and is created in
 * onAttach. setEntities clears the search query and installs a new adapter. setAdapter attaches
 * that adapter to the view helper, and refreshList applies the current query and switches between
 * the list and the empty view. A map of named filters is kept alongside; this class only stores it
 * and exposes it read-only.
 */
package com.obsatro.business.commons.tasks;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.obsatro.business.commons.CommonsResources;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.ui.EntityListAdapter;
import com.obsatro.business.commons.ui.ListLayoutConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SearchableListFragment<HEADER extends Identifiable, ENTITY extends Identifiable, ADAPTER extends EntityListAdapter<HEADER, ENTITY>, SERVICE extends TaskService, PARENT_ACTIVITY extends BaseActivity> extends ServiceFragment<PARENT_ACTIVITY, SERVICE> {

    /**
     * Null until setEntities or setAdapter runs; onCreateView and the query listener both check
     * for null before using it.
     */
    public volatile ADAPTER adapter;
    private SearchView searchView;
    private ListLayoutConfig listLayoutConfig;
    /**
     * Keyed by filter name; adding an existing name replaces its value.
     */
    protected final Map<String, String> filters;

    public SearchableListFragment() {
        this.filters = new HashMap<String, String>();
    }

    private void refreshList() {
        this.getClass().getName();
        
        final ADAPTER adapter = this.adapter;
        // Stays null when the menu has not been created yet or the query is null, and applyFilter
        // then receives null.
        String query = null;
        if (this.searchView != null) {
            final CharSequence queryTextSequence = this.searchView.getQuery();
            if (queryTextSequence != null) {
                query = queryTextSequence.toString();
            }
        }
        adapter.applyFilter(query);
        // After filtering, zero rows hide the list and the header panel and show the empty view;
        // any rows do the reverse.
        if (this.adapter.getCount() == 0) {
            this.fragmentViewTool.hideAndShow(CommonsResources.Id.listView, CommonsResources.Id.empty);
            this.fragmentViewTool.hide(CommonsResources.Id.listHeaderPanel);
        } else {
            this.fragmentViewTool.hideAndShow(CommonsResources.Id.empty, CommonsResources.Id.listView);
            this.fragmentViewTool.show(CommonsResources.Id.listHeaderPanel);
        }
    }

    protected abstract ADAPTER createAdapter(final List<ENTITY> entities);

    protected abstract ListLayoutConfig createListLayoutConfig();

    public final void addFilter(final String filterName, final String filter) {
        this.filters.put(filterName, filter);
    }

    public final <DATA> void setEntities(final List<ENTITY> list) {
        if (this.searchView != null) {
            // The query is cleared first, so refreshList in setAdapter filters with an empty
            // query, not the old one.
            this.searchView.setQuery("", false);
        }
        this.setAdapter(this.createAdapter(list));
    }

    public final boolean hasFilter(final String filter) {
        // Checks keys, so the argument is a filter name, not a value.
        return this.filters.containsKey(filter);
    }

    @Override
    public final int getViewResId() {
        // The layout id comes from the list layout config, so createListLayoutConfig must return it
        // before onCreate calls getViewResId. onAttach guarantees that order.
        return this.listLayoutConfig.getLayoutResId();
    }

    public final void removeFilter(final String filter) {
        this.filters.remove(filter);
    }

    public final Map<String, String> getFilters() {
        // Callers get a read-only view that still reflects later addFilter and removeFilter calls.
        return Collections.unmodifiableMap(this.filters);
    }

    public final void setAdapter(final ADAPTER adapter) {
        this.getClass().getName();
        this.adapter = adapter;
        // fragmentViewTool must already be set, because refreshList uses it to switch between the
        // list and empty views.
        this.adapter.attach(this,fragmentViewTool);
        this.refreshList();
    }
    
    public void onAttach(Activity activity)
    {
    	super.onAttach(activity);
    	// The config is created here because onAttach precedes onCreate, where getViewResId is
    	// first read.
    	listLayoutConfig = this.createListLayoutConfig();
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(CommonsResources.Layout.ab_search_menu, menu);
        final MenuItem searchMenuItem = menu.findItem(CommonsResources.Id.menu_search);
        // This search view becomes the query source for refreshList, and the menu item's title
        // becomes its hint.
        this.searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        this.searchView.setQueryHint(searchMenuItem.getTitle());
        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public final boolean onQueryTextChange(final String newText) {
                // Text changes before any adapter exists are reported as unhandled; otherwise
                // every change refilters the list.
                if (newText != null && SearchableListFragment.this.adapter != null) {
                    SearchableListFragment.this.refreshList();
                    return true;
                }
                return false;
            }

            public final boolean onQueryTextSubmit(final String query) {
                // Returning false leaves submit to the default handling, since filtering already
                // follows each text change.
                return false;
            }
        });
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// The parent inflates the layout and sets fragmentViewTool, which the next line needs to
    	// find the list view.
    	final View root = super.onCreateView(layoutInflater, container, savedInstanceState);
    	this.listLayoutConfig.attachTo(this.fragmentViewTool.getView(CommonsResources.Id.listView));
        // With no adapter yet, the progress view stays shown.
        if(adapter == null)
        	this.hideContent();
        else
        {
        	// A retained fragment keeps its adapter when its view is recreated, so the adapter is
        	// reattached to the new view helper and the list is refreshed.
        	this.setAdapter(adapter);
        	this.showContent();
        }
    	
    	return root;
    }
};
