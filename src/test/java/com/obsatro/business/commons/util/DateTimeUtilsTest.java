/*
 * Checks DateTimeUtils.formatDuration with the default English resources for each size range and
 * its plural form, and checks that formatRfc3339 writes UTC with milliseconds.
 */
package com.obsatro.business.commons.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Durations shown for trips and sync ages: the ranges and the plural forms they pick. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateTimeUtilsTest {

    private static final long MINUTE = 60000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    /**
     * Runs formatDuration with the test application's context, passing detailed and
     * showZeroMinutes through unchanged.
     */
    private String format(long duration, boolean detailed, boolean showZeroMinutes) {
        Context context = RuntimeEnvironment.getApplication();
        return DateTimeUtils.formatDuration(duration, context, detailed, showZeroMinutes);
    }

    @Test
    public void formatsEachRangeWithItsPlural() {
        // Negative durations and those under a minute read "just now" unless showZeroMinutes asks
        // for "0 minutes"; each unit is floored, so 90 s is 1 minute and 65 minutes is 1 hour.
        assertEquals("just now", format(-5000L, false, false));
        assertEquals("just now", format(59000L, false, false));
        assertEquals("0 minutes", format(59000L, false, true));
        assertEquals("1 minute", format(90000L, false, false));
        assertEquals("5 minutes", format(5 * MINUTE + 10000L, false, false));
        assertEquals("1 hour", format(HOUR + 5 * MINUTE, false, false));
        assertEquals("3 hours", format(3 * HOUR, false, false));
        // The detailed form shows hours and minutes together, here 90 minutes as 01:30 h.
        assertEquals("01:30 h", format(90 * MINUTE, true, false));
        // 36 hours floors to 1 day; past days the unit grows to months and then years, each
        // floored in the same way.
        assertEquals("1 day", format(36 * HOUR, false, false));
        assertEquals("3 days", format(3 * DAY, false, false));
        assertEquals("1 month", format(40 * DAY, false, false));
        assertEquals("2 months", format(62 * DAY, false, false));
        assertEquals("2 years", format(800 * DAY, false, false));
    }

    @Test
    public void formatsRfc3339InUtc() {
        assertEquals("1970-01-01T00:00:00.000Z", DateTimeUtils.formatRfc3339(0L));
        assertEquals("2013-08-21T09:59:06.000Z", DateTimeUtils.formatRfc3339(1377079146000L));
    }
}
