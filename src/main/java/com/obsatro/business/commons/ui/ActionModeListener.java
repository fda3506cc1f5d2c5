/*
 * Callbacks that a host implements to follow list selection and the contextual action mode that
 * ActionModeController opens and closes for it.
 */
package com.obsatro.business.commons.ui;

import android.support.v7.view.ActionMode;
import android.view.View;

import com.obsatro.business.commons.model.Identifiable;

import java.util.Map;

public interface ActionModeListener<HEADER extends Identifiable, ENTITY extends Identifiable> {

	public void onItemClicked(ListItem<HEADER, ENTITY> clickedItem, View listItemView, boolean selected);

	/**
	 * Receives the map from host.getFilters(), which click handling fills through addFilter with
	 * an entity id and its header id.
	 */
	public void onStateChanged(Map<String, String> filter);

	public boolean onActionItemClicked(ActionMode mode, int itemId);

	public void onActionModeClosed();

}
