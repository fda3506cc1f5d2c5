/*
 * Immutable holder of one driver, vehicle and sync record. Each reference is final and unchecked,
 * so null values are accepted as given.
 */
package com.obsatro.business.logbook.model;

import com.obsatro.business.commons.model.Driver;
import com.obsatro.business.commons.model.SyncRecord;

import java.io.Serializable;

/**
 * Groups the driver, vehicle and sync record of a logbook.
 * 
 */
public final class LogbookSnapshot implements Serializable {

	public final Driver driver;
	public final VehicleInfo vehicle;
	public final SyncRecord syncRecord;

	public LogbookSnapshot(final Driver driver, final VehicleInfo vehicle, final SyncRecord syncRecord) {
		this.driver = driver;
		this.vehicle = vehicle;
		this.syncRecord = syncRecord;
	}
}
