/*
 * Reports list item clicks to an ItemListener along with the item's selection state, which is
 * whether the host's filter contains the entity's id. EntityListAdapter uses the package-private
 * host and listener to toggle that filter on click, then calls notifyItemClicked.
 */
package com.obsatro.business.commons.ui;

import android.view.View;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.tasks.SearchableListFragment;

import java.util.Map;

public final class ItemClickHandler<HEADER extends Identifiable, ENTITY extends Identifiable> {

	ItemListener<HEADER, ENTITY> listener;

	SearchableListFragment<?, ?, ?, ?, ?> host;

	public ItemClickHandler(SearchableListFragment<?, ?, ?, ?, ?> host, ItemListener<HEADER, ENTITY> listener) {
		this.host = host;
		this.listener = listener;
	}

	/**
	 * item.entity must not be null, so only entity rows can be reported.
	 */
	public final void notifyItemClicked(ListItem<HEADER, ENTITY> item, View view) {
		listener.onItemClicked(item, view, host.hasFilter(item.entity.getId()));
	}

	public static interface ItemListener<HEADER extends Identifiable, ENTITY extends Identifiable> {
		
		public void onItemClicked(ListItem<HEADER, ENTITY> clickedItem, View listItemView, boolean selected);

		public void onStateChanged(Map<String, String> filter);
	}
}
