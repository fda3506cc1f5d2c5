/*
 * Converts a RowReader row into a TripEntry, copying each TripColumn into its field. Each
 * millisecond time comes from its *_in_ms column or, when that is null, from parsing the matching
 * text time, so every text time is read just before its millisecond value. The end time of day is
 * taken from end_day_time_in_ms or derived from the end time. Coordinates are built only when both
 * latitude and longitude are present.
 */
package com.obsatro.business.commons.model;

import android.text.format.DateUtils;
import android.text.format.Time;

import com.obsatro.business.commons.model.TripEntry.TripColumn;
import com.obsatro.business.commons.tasks.Converter;
import com.obsatro.business.commons.tasks.RowReader;

public final class TripMapper implements Converter {

	@Override
	public Object convert(RowReader values) {
		final TripEntry entry = new TripEntry();

		entry.tripId = values.getString(TripColumn.tripid);

		entry.logPurpose = values.getString(TripColumn.logpurpose);
		entry.logContact = values.getString(TripColumn.logcontact);

		entry.startCoordinate = values.getCoordinate(TripColumn.start_latitude, TripColumn.start_longitude);

		entry.driverNo = values.getString(TripColumn.driverno);

		entry.endTime = values.getString(TripColumn.end_time);
		// endTime must already be set: getTimeInMillis parses it when end_time_in_ms is null.
		entry.endTimeInMs = values.getTimeInMillis(TripColumn.end_time_in_ms, entry.endTime);

		final Long endDayTime = values.getLong(TripColumn.end_day_time_in_ms);
		final Long endTime = entry.endTimeInMs;
		// Without a stored end time of day, it is derived as milliseconds since local midnight in
		// the default time zone; e.g. an end at 14:05:30.250 gives 14*3600000 + 5*60000 + 30*1000
		// + 250 = 50730250. If the end time is also null, the field stays null.
		if (endDayTime == null && endTime != null) {
			final Time time = new Time();
			time.set(endTime);
			// Time holds only whole seconds, so the millisecond remainder endTime % 1000 is added
			// back separately.
			entry.endDayTimeInMs = (time.hour * DateUtils.HOUR_IN_MILLIS + time.minute * DateUtils.MINUTE_IN_MILLIS + time.second * DateUtils.SECOND_IN_MILLIS) + endTime % 1000;
		}
		else {
			entry.endDayTimeInMs = endDayTime;
		}

		entry.logFlag = values.getEnum(TripColumn.logflag, TripPurpose.class);

		entry.objectNo = values.getString(TripColumn.objectno);
		entry.objectName = values.getString(TripColumn.objectname);
		entry.objectUid = values.getString(TripColumn.objectuid);

		entry.logComment = values.getString(TripColumn.logcomment);

		entry.startAddrNo = values.getString(TripColumn.start_addrno);
		entry.startOdometer = values.getLong(TripColumn.start_odometer);
		entry.startPostext = values.getString(TripColumn.start_postext);
		entry.startTime = values.getString(TripColumn.start_time);
		// startTime is read first so it can serve as the fallback when start_time_in_ms is null.
		entry.startTimeInMs = values.getTimeInMillis(TripColumn.start_time_in_ms, entry.startTime);

		entry.endAddrNo = values.getString(TripColumn.end_addrno);
		entry.endOdometer = values.getLong(TripColumn.end_odometer);
		entry.endPostext = values.getString(TripColumn.end_postext);
		entry.endCoordinate = values.getCoordinate(TripColumn.end_latitude, TripColumn.end_longitude);
		entry.endAddrName1 = values.getString(TripColumn.end_addrname1);
		entry.endAddrName2 = values.getString(TripColumn.end_addrname2);
		entry.endAddrName3 = values.getString(TripColumn.end_addrname3);
		entry.endAddrContact = values.getString(TripColumn.end_addrcontact);
		entry.distance = values.getLong(TripColumn.distance);
		entry.driverName = values.getString(TripColumn.drivername);
		entry.modifiedBy = values.getString(TripColumn.modifiedby);
		entry.modifiedOn = values.getString(TripColumn.modifiedon);
		// Same fallback as above; isModified on the entry depends on this value being non-null.
		entry.modifiedOnInMs = values.getTimeInMillis(TripColumn.modifiedon_in_ms, entry.modifiedOn);

		entry.avgSpeed = values.getInteger(TripColumn.avg_speed);
		entry.maxSpeed = values.getInteger(TripColumn.max_speed);
		entry.fuelUsage = values.getDouble(TripColumn.fuel_usage);
		entry.co2 = values.getInteger(TripColumn.co2);

		return entry;
	}

}
