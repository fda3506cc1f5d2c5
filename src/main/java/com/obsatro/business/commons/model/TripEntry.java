/*
 * Holds one trip: the vehicle object, driver, start and end times, odometer readings, positions
 * and addresses, distance, log fields and driving statistics.
 */
package com.obsatro.business.commons.model;

import com.obsatro.business.commons.util.StringUtils;

/**
 * Trip row read from a RowReader; getId returns tripId, and getAddress caches its joined end
 * address on first call.
 */
public final class TripEntry implements Identifiable {

	/**
	 * Column names the trip mapper reads from; constant names also serve as labels in toString.
	 */
	public static enum TripColumn implements AllColumns {
		tripid, objectno, objectname, logflag, start_time, start_time_in_ms, start_odometer,
		start_postext, end_time, end_time_in_ms, end_day_time_in_ms, end_odometer, end_postext,
		distance, logpurpose, logcontact, logcomment, modifiedon, modifiedon_in_ms, modifiedby,
		driverno, drivername, start_addrno, end_addrno, objectuid, start_latitude,
		start_longitude, end_latitude, end_longitude, avg_speed, max_speed, fuel_usage, co2,
		end_addrname1, end_addrname2, end_addrname3, end_addrcontact
	};

	public String tripId;

	public String objectNo;
	public String objectName;
	public String objectUid;
	/**
	 * logFlag, the three log text fields, modifiedOnInMs and modifiedBy are volatile, so a write
	 * on one thread is visible to reads on another; the other fields are plain.
	 */
	public volatile TripPurpose logFlag;

	public String startTime;
	public Long startTimeInMs;
	public Long startOdometer;
	public String startPostext;
	public String startAddrNo;
	public GeoPoint startCoordinate;

	public String endTime;
	public Long endTimeInMs;
	public Long endDayTimeInMs;
	public Long endOdometer;
	public String endPostext;
	public String endAddrNo;
	public GeoPoint endCoordinate;
	public String endAddrName1;
	public String endAddrName2;
	public String endAddrName3;
	public String endAddrContact;

	/**
	 * Cache for getAddress: null means not yet computed, an empty string means no address part was
	 * present.
	 */
	private String addressLine;

	public Long distance;

	public volatile String logPurpose;
	public volatile String logContact;
	public volatile String logComment;

	public String modifiedOn;
	public volatile Long modifiedOnInMs;
	public volatile String modifiedBy;

	public String driverNo;
	public String driverName;

	public Integer avgSpeed;
	public Integer maxSpeed;
	public Double fuelUsage;
	public Integer co2;

	@Override
	public String getId() {
		return tripId;
	}

	/**
	 * A trip counts as modified once a modification time in milliseconds is present.
	 */
	public boolean isModified() {
		return modifiedOnInMs != null;
	}

	public String getAddress() {
		if (addressLine == null) {
			// Each non-blank part is prefixed with ", " and the first two characters are later cut
			// off; e.g. name1 "Depot" and contact "Ann" give ", Depot, Ann" and then "Depot, Ann".
			final StringBuilder sb = new StringBuilder();
			if (StringUtils.isNotBlank(endAddrName1)) {
				sb.append(", " + endAddrName1);
			}
			if (StringUtils.isNotBlank(endAddrName2)) {
				sb.append(", " + endAddrName2);
			}
			if (StringUtils.isNotBlank(endAddrName3)) {
				sb.append(", " + endAddrName3);
			}
			if (StringUtils.isNotBlank(endAddrContact)) {
				sb.append(", " + endAddrContact);
			}

			if (sb.length() > 0) {
				addressLine = sb.substring(2);
			}
			else {
				addressLine = "";
			}
		}
		// An empty cached line is reported as null; address fields changed after the first call do
		// not alter the result.
		return addressLine.length() == 0 ? null : addressLine;
	}

	@Override
	public String toString() {
		return TripColumn.tripid.name() + " = " + tripId + "\n\t" + TripColumn.objectuid.name() +
				" = " + objectUid + "\n" + TripColumn.start_time.name() + " = " + startTime + "\n" +
						TripColumn.start_time_in_ms.name() + " = " + startTimeInMs + "\n";
	}

}
