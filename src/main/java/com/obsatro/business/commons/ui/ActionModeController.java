/*
 * Opens and closes a contextual action mode from the selection filter map passed in on item
 * clicks: a non-empty map starts the mode if none is running, and an empty map finishes it. The
 * fields actionMode, callback, menuResId and listener, and startActionMode, come from
 * ActionModeHelper. The callback created here clears actionMode and callback when the mode is
 * destroyed and then tells the listener that the mode closed.
 */
package com.obsatro.business.commons.ui;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.tasks.SearchableListFragment;

import java.util.Map;

public final class ActionModeController<HEADER extends Identifiable, ENTITY extends Identifiable> extends ActionModeHelper<HEADER, ENTITY> implements
			ItemClickHandler.ItemListener<HEADER, ENTITY> {

	public ActionModeController(SearchableListFragment<?, ?, ?, ?, ?> host, ActionModeListener<HEADER, ENTITY> listener) {
		super(host, listener);
	}

	@Override
	public final void onItemClicked(ListItem<HEADER, ENTITY> clickedItem, View listItemView, boolean selected) {
		listener.onItemClicked(clickedItem, listItemView, selected);
	}

	@Override
	public final void onStateChanged(Map<String, String> filter) {
		// On an empty selection, the listener hears the empty state only if a mode is running.
		// Finishing the mode then runs onDestroyActionMode below, which resets the fields and
		// calls onActionModeClosed.
		if (filter.size() == 0) {
			if (actionMode == null) {
				callback = null;
			} else {
				listener.onStateChanged(filter);
				actionMode.finish();
			}
			return;
		}

		if (actionMode == null) {
			callback = new ActionMode.Callback() {

				@Override
				public void onDestroyActionMode(ActionMode mode) {
					actionMode = null;
					callback = null;
					listener.onActionModeClosed();
				}

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					MenuInflater inflater = mode.getMenuInflater();
					inflater.inflate(menuResId, menu);
					return true;
				}

				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					return listener.onActionItemClicked(mode, item.getItemId());
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					// Returning false reports that the prepare step did not change the menu.
					return false;
				}
			};
			startActionMode();
		}
		// propagate state to the listener
		listener.onStateChanged(filter);
	}
}
