/*
 * Static helpers that turn millisecond times and durations into display strings and build month
 * ranges covering the last two years. Day and date labels rely on isSameDay, which compares only
 * the day, month and year fields of two Time objects. formatDuration maps a duration onto one
 * localized plural resource chosen by threshold. The month helpers step a Time forward one month
 * at a time and stop once a range reaches the present. getMonthRanges works in UTC with half-open
 * ranges, while getMonthItems works in local time with inclusive ends and is sorted newest first.
 */
package com.obsatro.business.commons.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;

import com.obsatro.business.commons.CommonsResources;
import com.obsatro.business.logbook.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class DateTimeUtils {

    /**
     * Builds an upper-cased day label: "today" plus the short date when time falls on the current
     * day, weekday and date within the current year, and the year added otherwise. For Saturday or
     * Sunday the whole label is colored with the color resource weekendColor, so the result is a
     * Spannable then and a plain String otherwise.
     */
    public static CharSequence formatDayLabel(final long time, final Context context, final int weekendColor) {
        final Time tripStartTime = new Time();
        tripStartTime.set(time);

        final Time now = new Time();
        now.setToNow();

        String dayLabel;

        if (DateTimeUtils.isSameDay(tripStartTime, now)) {
            // "today" label with abbreviated date
            dayLabel = context.getString(R.string.today,//
                    DateUtils.formatDateTime(context, time, DateUtils.FORMAT_ABBREV_MONTH
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY));
        } else if (now.year == tripStartTime.year) {
            // format "[Day], Sep 12th"
            dayLabel = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
        } else {
            // format "[Day], Sep 12th, 2009"
            dayLabel = DateUtils.formatDateTime(context, time, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE
                    | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY);
        }

        // Upper-cases with the default locale after the resource text is filled in, so the "today"
        // wording is upper-cased as well.
        dayLabel = dayLabel.toUpperCase();

        CharSequence returnTitle;

        if (tripStartTime.weekDay == Time.SUNDAY || tripStartTime.weekDay == Time.SATURDAY) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(dayLabel);

            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(weekendColor)), 0, dayLabel.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            returnTitle = spannable;
        } else {
            returnTitle = dayLabel;
        }

        return returnTitle;
    }

    /**
     * Formats the given time in RFC 3339 format. Result looks like "2013-08-21T09:59:06.000Z" for UTC timezone.
     */
    public static String formatRfc3339(long time) {
        Time t = new Time("UTC");
        t.set(time);
        return t.format3339(false);
    }

    /**
     * Negative durations count as zero. Each band sets an amount string and a quantity that
     * selects the plural form: "just now" below one minute (or "0" minutes with showZeroMinutes),
     * then minutes, hours, days, months of 31 days and years of 372 days, each by integer
     * division. E.g. 100 days is 8,640,000,000 ms, which lies between 62 and 372 days, giving
     * 8,640,000,000 / 2,678,400,000 = 3 months.
     */
    public static String formatDuration(long duration, Context context, boolean detailed, boolean showZeroMinutes) {
        int singularRes = 0;
        final int pluralRes;

        if (duration < 0) {
            duration = 0;
        }

        String amountString;
        final String detailsString;
        final int quantity;

        if (duration < DateUtils.MINUTE_IN_MILLIS) {
            singularRes = CommonsResources.Strings.duration_just_now;
            pluralRes = CommonsResources.PluralDurationStrings.duration_in_minutes;
            // quantity only selects the plural form (0, 1 or 2 meaning "many"); it is not the
            // amount shown.
            quantity = 0;

            if (showZeroMinutes) {
                amountString = "0";
            } else {
                amountString = null;
            }
            detailsString = null;
        } else if (duration < 120000l) {
            // From one minute to just under two minutes the amount is fixed at 1, and the singular
            // form is used.
            amountString = "1";
            pluralRes = CommonsResources.PluralDurationStrings.duration_in_minutes;
            quantity = 1;

            detailsString = null;
        } else if (duration < DateUtils.HOUR_IN_MILLIS) {
            // Truncates toward zero, so 5 minutes 59 seconds shows 5.
            amountString = "" + (duration / DateUtils.MINUTE_IN_MILLIS);
            pluralRes = CommonsResources.PluralDurationStrings.duration_in_minutes;
            quantity = 2;

            detailsString = null;
        } else if (duration < DateUtils.DAY_IN_MILLIS) {
            long hours = duration / DateUtils.HOUR_IN_MILLIS;
            amountString = String.valueOf(hours);

            // Detailed output pads hours and minutes to two digits. E.g. 9,000,000 ms gives hours
            // 2, shown as "02", and minutes (9,000,000 % 3,600,000) * 60 / 3,600,000 = 30; both
            // are passed as format arguments.
            if (detailed) {
                if (amountString.length() == 1) {
                    amountString = "0" + amountString;
                }
                pluralRes = CommonsResources.PluralDurationStrings.duration_in_hours_minutes;
                quantity = 1;

                String minutes = "" + ((duration % DateUtils.HOUR_IN_MILLIS) * 60 / DateUtils.HOUR_IN_MILLIS);
                if (minutes.length() == 1) {
                    //add leading 0 for ui:
                    minutes = "0" + minutes;
                }

                detailsString = minutes;
            } else {
                // Without details the hour count itself is the plural quantity, which is always 1
                // to 23 in this band.
                pluralRes = CommonsResources.PluralDurationStrings.duration_in_hours;
                quantity = (int) hours;
                detailsString = null;
            }
        } else if (duration < 172800000) {
            // From one day up to two days (172,800,000 ms) the amount is fixed at 1 day.
            amountString = "1";
            pluralRes = CommonsResources.PluralDurationStrings.duration_in_days;
            quantity = 1;

            detailsString = null;
        } else if (duration < 2678400000l) {
            // From two days up to 31 days (2,678,400,000 ms) the amount is whole days by integer
            // division.
            amountString = "" + (duration / DateUtils.DAY_IN_MILLIS);
            pluralRes = CommonsResources.PluralDurationStrings.duration_in_days;
            quantity = 2;

            detailsString = null;
        } else if (duration < 5356800000l) {
            // From 31 up to 62 days (5,356,800,000 ms) the duration counts as one month.
            pluralRes = CommonsResources.PluralDurationStrings.duration_in_months;
            amountString = "1";
            quantity = 1;

            detailsString = null;
        } else if (duration < 32140800000l) {
            // Months here are fixed 31-day blocks, up to 12 of them (32,140,800,000 ms).
            amountString = "" + (duration / 2678400000l);
            pluralRes = CommonsResources.PluralDurationStrings.duration_in_months;
            quantity = 2;

            detailsString = null;
        } else if (duration < 64281600000l) {
            // One year covers 372 up to 744 days (64,281,600,000 ms).
            pluralRes = CommonsResources.PluralDurationStrings.duration_in_years;
            amountString = "1";
            quantity = 1;

            detailsString = null;
        } else {
            pluralRes = CommonsResources.PluralDurationStrings.duration_in_years;
            // Beyond 744 days the amount is whole 372-day blocks.
            amountString = "" + (duration / 32140800000l);
            quantity = 2;

            detailsString = null;
        }

        final String result;

        // amountString is null only in the sub-minute band without showZeroMinutes, where
        // singularRes holds the "just now" text. Elsewhere singularRes stays 0 and is not read.
        if (amountString == null) {
            result = context.getResources().getString(singularRes);
        } else if (detailsString == null) {
            result = context.getResources().getQuantityString(pluralRes, quantity, amountString);
        } else {
            // Only the detailed hours band sets detailsString, which gives the plural string a
            // second format argument for the minutes.
            result = context.getResources().getQuantityString(pluralRes, quantity, amountString, detailsString);
        }

        return result;
    }

    /**
     * @return The given time formatted for display in the format
     *         <ul>
     *         <li>today: the time only</li>
     *         <li>other days: $month $day and the time</li>
     *         </ul>
     */
    public static String formatDate(final Time time, Time today, final Context context) {
        // A null today is replaced by the current time; callers formatting many times can pass one
        // Time in instead.
        if (today == null) {
            today = new Time();
            today.setToNow();
        }

        // Compares only day, month and year. On the same day just the time is shown; otherwise the
        // abbreviated month, day and time are shown.
        if (isSameDay(today, time)) {
            return DateUtils.formatDateTime(context, time.toMillis(true), DateUtils.FORMAT_SHOW_TIME);
        } else {
            return DateUtils.formatDateTime(context, time.toMillis(true), DateUtils.FORMAT_ABBREV_MONTH
                    | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        }
    }

    /**
     * @return List of start/end millisecond values for month, starting with January two years ago up to the current
     *         month.
     */
    public static List<long[]> getMonthRanges() {
        // Ranges are half-open: each end equals the start of the next range. The Time is in UTC,
        // so the bounds fall on UTC midnight of each first of the month, while now is the current
        // instant.
        final List<long[]> res = new LinkedList<long[]>();
        final long now = System.currentTimeMillis();

        final Time refTime = new Time("UTC");
        refTime.setToNow();
        refTime.year -= 2;
        refTime.monthDay = 1;
        refTime.month = 0;
        refTime.hour = 0;
        refTime.minute = 0;
        refTime.second = 0;

        while (true) {
            long startTime = refTime.toMillis(false);
            // The month is not wrapped here; toMillis resolves an out-of-range month, so month 12
            // becomes January of the next year.
            refTime.month++;
            long endTime = refTime.toMillis(false);
            res.add(new long[] { startTime, endTime });
            // Stops after the first range whose end is at or past now, so the current month is the
            // last one. With now in March this gives 12 + 12 + 3 = 27 ranges.
            if (endTime >= now) {
                break;
            }
        }

        return res;
    }

    /**
     * Null on either side gives false. Fields are compared with no time zone conversion, so each
     * Time is judged by its own local date.
     */
    public static boolean isSameDay(final Time t1, final Time t2) {
        if (t1 == null || t2 == null) {
            return false;
        }
        return t1.monthDay == t2.monthDay && t1.month == t2.month && t1.year == t2.year;
    }

    /**
     * Month entry with a display label and millisecond bounds; its natural order puts a later
     * startMillis first.
     */
    public static final class MonthRange implements Comparable {
        public final String label;
        public final long startMillis;
        public final long endMillis;

        public MonthRange(String label, long startMillis, long endMillis) {
            this.label = label;
            this.startMillis = startMillis;
            this.endMillis = endMillis;
        }

        @Override
        public final int compareTo(Object obj) {
            // The cast throws ClassCastException for any other type. It returns 1 when the other
            // range starts later, so Collections.sort places the newest range first; equal starts
            // compare as 0.
            MonthRange month = (MonthRange) obj;
            return month.startMillis == this.startMillis ? 0 : month.startMillis > this.startMillis ? 1 : -1;
        }

        @Override
        public final String toString() {
            return label;
        }
    }

    /**
     * @return List of MonthRanges for month, starting with current month going back to January two years ago.
     */
    public static List<MonthRange> getMonthItems() {
        final List<MonthRange> res = new ArrayList<MonthRange>();

        final Time now = new Time();
        now.setToNow();

        Time refTime = new Time();
        refTime.setToNow();
        refTime.year -= 2;
        refTime.hour = 0;
        refTime.minute = 0;
        refTime.second = 0;
        refTime.monthDay = 1;
        refTime.month = 0;
        // normalize recomputes the Time from the fields written above, before the loop reads them.
        refTime.normalize(true);

        final Calendar cal = Calendar.getInstance();

        while (true) {
            // Includes every month up to and including the current local month, so a run in March
            // yields 27 items, with January two years back first before sorting.
            if (refTime.year < now.year || refTime.year == now.year && refTime.month <= now.month) {
                long startTime = refTime.toMillis(true);

                // The year is captured before month++, since normalize rolls the year over after
                // December.
                String label = refTime.year + "";
                refTime.month++;

                // normalize returns the millis of the next month's first instant, so subtracting 1
                // makes endTime the last millisecond of this month. These bounds are inclusive.
                long endTime = refTime.normalize(true) - 1;

                // A Calendar in the default zone yields the localized long month name for
                // startTime.
                cal.setTimeInMillis(startTime);
                res.add(new MonthRange(cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) + " " + label,
                        startTime, endTime));
            } else {
                break;
            }
        }

        // Sorts descending by startMillis through MonthRange.compareTo.
        Collections.sort(res);

        return res;
    }

    /**
     * @return List of start/end millisecond values for month, starting with the month of the specified startTime or
     *         January two years ago (whichever date is more recent) up to the current month.
     */
    public static List<long[]> getMonthRangesSince(long startTime) {
        // now is taken from a local Time, but toMillis gives an absolute instant, so it compares
        // directly with the UTC-based range bounds.
        final Time refTime = new Time();
        refTime.setToNow();
        Time earliestTime = new Time("UTC");
        earliestTime.set(startTime);

        final int twoYearsAgo = refTime.year - 2;
        // Only a start before the year two years back is clamped, to 1 January 00:00:00 UTC of
        // that year. A later start is kept to the second, so ranges step one calendar month from
        // that instant; e.g. 15 March 10:00 UTC gives 15 March to 15 April.
        if (earliestTime.year < twoYearsAgo) {
            earliestTime.year = twoYearsAgo;
            earliestTime.monthDay = 1;
            earliestTime.month = 0;
            earliestTime.hour = 0;
            earliestTime.minute = 0;
            earliestTime.second = 0;
        }

        final List<long[]> res = new LinkedList<long[]>();

        final long now = refTime.toMillis(false);
        while (true) {
            long monthStart = earliestTime.toMillis(false);
            earliestTime.month++;
            long monthEnd = earliestTime.toMillis(false);
            res.add(new long[] { monthStart, monthEnd });
            // The loop always adds at least one range, even when startTime lies in the future.
            if (monthEnd >= now) {
                break;
            }
        }

        return res;
    }

}
