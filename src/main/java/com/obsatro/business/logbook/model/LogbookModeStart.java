package com.obsatro.business.logbook.model;

import com.obsatro.business.commons.model.TripPurpose;

import java.io.Serializable;

/**
 * A logbook mode with the odometer (100 m) and the time (ms) at which it started
 * 
 *
 */
public final class LogbookModeStart implements Serializable {

	/**
	 * Boxed Longs so that null can mean unknown; unboxing either without a null check throws.
	 */
	public final Long startOdometer, startTime;
	public final TripPurpose mode;

	/**
	 * Either value may be null when it is unknown.
	 */
	public LogbookModeStart(final TripPurpose mode, final Long startOdometer, final Long startTime) {
		this.mode = mode;
		this.startOdometer = startOdometer;
		this.startTime = startTime;
	}
}
