/*
 * Scores each trip row read from a cursor by how closely it resembles a given trip. A row scores
 * 100 when its position lies inside the bounds around the trip's start coordinate; outside them,
 * COMMUTE rows are dropped. Each kept row gains one point each for ending within two hours of the
 * trip's time of day, within 14 days of it, and on the same weekday, for scores of 0 to 3 or 100
 * to 103. Every kept row is appended to entries, and bestEntry is replaced whenever its
 * compareAccuracy against the new entry is positive.
 */
package com.obsatro.business.logbook.tasks;

import android.database.Cursor;
import android.text.format.Time;

import com.obsatro.business.commons.model.GeoPoint;
import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.model.TripPurpose;
import com.obsatro.business.commons.util.EnumUtils;
import com.obsatro.business.commons.util.GeoUtils;
import com.obsatro.business.logbook.database.CursorCallback;
import com.obsatro.business.logbook.model.LogbookMeasurement;

import java.util.LinkedList;

public final class LogbookEntryCollector implements CursorCallback {
    /**
     * Every row that was not skipped, in the order read.
     */
    final LinkedList<LogbookMeasurement> entries = new LinkedList<>();
    /**
     * Placeholder with accuracy -1 and empty texts; it stays unchanged when no row is kept.
     */
    LogbookMeasurement bestEntry = new LogbookMeasurement(TripPurpose.UNKNOWN, "", "", 0L, -1, "", 0L);
    /**
     * Null when the trip has no start coordinate, and then no row can earn the 100-point location
     * score.
     */
    private final GeoUtils.Bounds bounds;
    private final boolean hasDate;
    private final TripEntry trip;
    private final LoadRecentEntriesTask callback;
    /**
     * True when the time window lies within one day; false when it wraps past midnight, which
     * turns the window test into an either-or.
     */
    private boolean noWrap = true;
    private long windowStart;
    private long windowEnd;

    public LogbookEntryCollector(TripEntry trip, LoadRecentEntriesTask callback) {
        this.trip = trip;
        this.callback = callback;
        if (trip.startCoordinate == null) {
            bounds = null;
        } else {
            bounds = GeoUtils.computeBounds(trip.startCoordinate);
        }
        hasDate = trip.endTimeInMs != null;
        if (hasDate) {
            // two hours around the trip's time of day, wrapping around midnight
            windowStart = trip.endDayTimeInMs - (1000L * 3600L * 2L);
            windowEnd = trip.endDayTimeInMs + (1000L * 3600L * 2L);
            // For example, a trip ending at 01:00 (3,600,000 ms into the day) gives a start of
            // -3,600,000, which becomes 82,800,000 (23:00), and an end of 10,800,000 (03:00), so
            // noWrap becomes false.
            if (windowStart < 0) {
                noWrap = false;
                windowStart += 24 * 3600 * 1000L;
            } else if (windowEnd >= 24 * 3600 * 1000L) {
                noWrap = false;
                windowEnd -= 24 * 3600 * 1000L;
            }
        }
    }

    private static String readString(Cursor cursor, int index) {
        if (cursor.isNull(index)) {
            return null;
        }
        return cursor.getString(index);
    }

    /**
     * A null column reads as -1 instead of 0.
     */
    private static long readLong(Cursor cursor, int index) {
        if (cursor.isNull(index)) {
            return -1L;
        }
        return cursor.getLong(index);
    }

    private static Integer readInteger(Cursor cursor, int index) {
        if (cursor.isNull(index)) {
            return null;
        }
        return cursor.getInt(index);
    }

    /**
     * Latitude must lie between the bounds, inclusive. When the box crosses the meridian, the
     * longitude test is inverted: only points strictly between the upper and the lower longitude
     * are outside. For example, with lower 170 and upper -170, 175 and -175 are inside, while 0 is
     * outside.
     */
    private static boolean isWithinBounds(GeoUtils.Bounds bounds, GeoPoint point) {
        if (point == null) {
            return false;
        }
        if (point.latitude < bounds.lowerBound.latitude || point.latitude > bounds.upperBound.latitude) {
            return false;
        }
        if (bounds.intersectsMeridian) {
            return !(point.longitude < bounds.lowerBound.longitude && point.longitude > bounds.upperBound.longitude);
        }
        return point.longitude >= bounds.lowerBound.longitude && point.longitude <= bounds.upperBound.longitude;
    }

    /**
     * Compares weekdays in the device's default time zone using android.text.format.Time; a null
     * on either side never counts as the same day.
     */
    private static boolean isSameWeekDay(Long first, Long second) {
        if (first == null || second == null) {
            return false;
        }
        Time firstTime = new Time();
        firstTime.set(first);
        Time secondTime = new Time();
        secondTime.set(second);
        return firstTime.weekDay == secondTime.weekDay;
    }

    @Override
    public final void readRow(Cursor cursor) {
        // Checked once per row, before any column is read.
        callback.checkCancelled();
        // The column order is fixed: 0 latitude, 1 longitude, 2 end time, 3 time of day, 4 log
        // flag, 5 contact, 6 purpose, 7 end time text, 8 modification time. The cursor's query
        // must select them in this order.
        final Integer lat = readInteger(cursor, 0);
        final Integer lon = readInteger(cursor, 1);
        final GeoPoint point;
        if ((lat != null) && (lon != null)) {
            point = new GeoPoint(lat, lon);
        } else {
            point = null;
        }
        final long endTimeInMs = LogbookEntryCollector.readLong(cursor, 2);
        final long endDayTimeInMs = LogbookEntryCollector.readLong(cursor, 3);
        final String logFlag = LogbookEntryCollector.readString(cursor, 4);
        final String contact = LogbookEntryCollector.readString(cursor, 5);
        final String purpose = LogbookEntryCollector.readString(cursor, 6);
        final String endTime = LogbookEntryCollector.readString(cursor, 7);
        final long modifiedOnInMs = LogbookEntryCollector.readLong(cursor, 8);
        final TripPurpose mode = EnumUtils.fromName(logFlag, TripPurpose.class);
        int accuracy = 0;
        // Location takes precedence over purpose, so a COMMUTE row inside the bounds is kept with
        // 100.
        if (bounds != null && isWithinBounds(bounds, point)) {
            accuracy = 100;
        } else if (mode == TripPurpose.COMMUTE) {
            accuracy = -1; // commute entries are skipped
        }
        if (accuracy != -1) {
            // The window bounds are exclusive, and in a wrapped window a time of day after the
            // start or before the end matches. With the 23:00–03:00 window above, 23:30 and 02:00
            // match but 12:00 does not.
            if (hasDate && ((noWrap && (endDayTimeInMs > windowStart) && (endDayTimeInMs < windowEnd))
                || ((!noWrap && ((endDayTimeInMs > windowStart) || (endDayTimeInMs < windowEnd)))))) {
                accuracy++;
            }
            // An inclusive range from 14 days before to 14 days after the trip's end time,
            // compared as absolute times rather than times of day.
            if (hasDate && endTimeInMs >= (trip.endTimeInMs - 14 * 24 * 3600 * 1000L) && endTimeInMs <= (trip.endTimeInMs + 14 * 24 * 3600 * 1000L)) {
                accuracy++;
            }
            if ((hasDate && isSameWeekDay(endTimeInMs, trip.endTimeInMs))) {
                accuracy++;
            }
        }

        if (accuracy != -1) {
            LogbookMeasurement entry = new LogbookMeasurement(mode, contact,
                    purpose, endTimeInMs, accuracy, endTime, modifiedOnInMs);
            entries.add(entry);
            if (bestEntry.compareAccuracy(entry) > 0) {
                bestEntry = entry;
            }
        }
    }
}
