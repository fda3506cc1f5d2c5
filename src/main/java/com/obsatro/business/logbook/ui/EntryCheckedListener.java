package com.obsatro.business.logbook.ui;

import com.obsatro.business.commons.model.TripEntry;

/**
 * Informs Logbook objects of selection/deselection of a row in the entry list.
 *
 */
public interface EntryCheckedListener {
	/**
	 * Called when a row's check state changes, with the new state.
	 */
	public void onEntryChecked(TripEntry entry, boolean checked);
}
