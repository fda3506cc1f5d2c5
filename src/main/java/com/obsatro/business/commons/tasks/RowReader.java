/*
 * Reads one row by enum column: subclasses supply the raw typed getters and null checks, and the
 * final helpers build times, coordinates and enums on top of them. close does nothing unless a
 * subclass overrides it.
 */
package com.obsatro.business.commons.tasks;

import android.text.format.Time;

import com.obsatro.business.commons.model.GeoPoint;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.util.EnumUtils;
import com.obsatro.business.commons.util.StringUtils;

import java.io.Closeable;

public abstract class RowReader implements Closeable {

	public abstract Integer getInteger(Enum<?> column);

	public abstract String getString(Enum<?> column);

	public abstract Long getLong(Enum<?> column);

	public abstract Double getDouble(Enum<?> column);

	public abstract boolean isNull(Enum<?> column);

	public final Long getTimeInMillis(final Enum<?> column, final String alternative) {
		Long value = getLong(column);
		// Falls back to parsing the text as an RFC 3339 time in UTC only when the numeric column
		// is null; blank or null text leaves the result null.
		if (value == null && StringUtils.isNotBlank(alternative)) {
			final Time time = new Time(Time.TIMEZONE_UTC);
			time.parse3339(alternative);
			// A malformed string makes parse3339 throw TimeFormatException; toMillis(false) uses
			// the daylight-saving flag set by parsing.
			value = time.toMillis(false);
		}
		return value;
	}

	public final GeoPoint getCoordinate(final Enum<?> latitude, final Enum<?> longitude) {
		final Integer latitudeValue = getInteger(latitude);
		final Integer longitudeValue = getInteger(longitude);
		// Both values must be present, otherwise the result is null; they are passed to GeoPoint
		// as raw integers.
		return latitudeValue != null && longitudeValue != null ? new GeoPoint(latitudeValue.intValue(), longitudeValue.intValue()) : null;
	}

	public final <T extends Enum<T>> T getEnumOrDefault(final Enum<?> column, final T fallback) {
		return EnumUtils.valueOfOrDefault(getString(column), fallback);
	}

	public final <T extends Enum<T> & Identifiable> T getEnumByIdOrDefault(final Enum<?> column, final T fallback) {
		return EnumUtils.findByNameOrDefault(getString(column), fallback);
	}

	public final <T extends Enum<T> & Identifiable> T getEnum(final Enum<?> column, final Class<T> type) {
		return EnumUtils.fromName(getString(column), type);
	}

	@Override
	public void close() {
		// default implementation: do nothing
	}

}
