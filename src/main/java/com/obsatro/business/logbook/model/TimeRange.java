package com.obsatro.business.logbook.model;

import com.obsatro.business.commons.model.TripPurpose;

import java.io.Serializable;

/**
 * Start and end time of a period
 * 
 *
 */
public final class TimeRange implements Serializable {

	public final Long startTime, endTime;
	public final TripPurpose mode;

	/**
	 * Either time may be null when that end of the period is unknown.
	 */
	public TimeRange(final TripPurpose l, final Long s, final Long e) {
		mode = l;
		startTime = s;
		endTime = e;
	}
}
