package com.obsatro.business.logbook.ui;

import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.model.TripPurpose;

/**
 * Informs Logbook objects of a saved change to a trip entry.
 *
 */
public interface EntryEditListener {
	/**
	 * Passes the edited values separately from the entry they apply to.
	 */
	public void onEntrySaved(TripEntry entry, String logContact, String logPurpose, TripPurpose logFlag);
}
