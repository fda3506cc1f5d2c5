package com.obsatro.business.logbook.ui;

import com.obsatro.business.commons.model.TripPurpose;

/**
 * Informs Logbook objects of a mode selection or deselection.
 *
 */
public interface ModeSelectedListener {
	public void onModeSelected(TripPurpose mode);
}
