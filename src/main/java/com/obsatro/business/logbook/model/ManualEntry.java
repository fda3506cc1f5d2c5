/*
 * Vehicle summary with optional registration details and a driver. Its id comes from
 * summary.objectUid, so summary must be non-null. isManual reports true when no driver is set or
 * the driver's assignment is MANUAL.
 */
package com.obsatro.business.logbook.model;

import com.obsatro.business.commons.model.Driver;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.ManualAssignment;
import com.obsatro.business.commons.model.ObjectSummary;
import com.obsatro.business.commons.model.VehicleDetails;

/**
 * A vehicle together with its registration and driver.
 * 
 * 
 */
public final class ManualEntry implements Identifiable {

	public final ObjectSummary summary;
	/**
	 * May be null.
	 */
	public final VehicleDetails registration;
	public final Driver driver;

	public ManualEntry(final ObjectSummary summary, final VehicleDetails registration, final Driver driver) {
		super();
		this.summary = summary;
		this.registration = registration;
		this.driver = driver;
	}

	@Override
	public String getId() {
		return summary.objectUid;
	}

	public boolean isManual() {
		// A null driver counts as manual, and the driver's fields are read only when driver is
		// non-null.
		return driver == null || driver.manualAssignment == ManualAssignment.MANUAL;
	}
}
