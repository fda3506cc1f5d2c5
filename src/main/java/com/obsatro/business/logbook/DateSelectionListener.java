/*
 * Builds a millisecond timestamp for the last moment of a picked date and hands the fragment a
 * range load anchored there, which replaces the current list.
 */
package com.obsatro.business.logbook;

import android.text.format.Time;

import com.obsatro.business.commons.model.TimeDirection;
import com.obsatro.business.commons.ui.DateSelectionDialog;
import com.obsatro.business.logbook.tasks.LoadRangeEntriesTask;

/**
 * Reloads the list around the end of a selected date.
 */
final class DateSelectionListener implements DateSelectionDialog.DateSelectedListener {
    final LogbookListFragment fragment;

    DateSelectionListener(LogbookListFragment fragment) {this.fragment = fragment;}

    @Override
    public final void onDateSet(int year, int month, int day) {
        Time calendar = new Time();
        calendar.year = year;
        calendar.month = month;
        calendar.monthDay = day;
        // last millisecond of the selected day
        calendar.monthDay++;
        // Day 14 becomes midnight starting the 15th, and subtracting 1 gives 23:59:59.999 on the
        // 14th in local time.
        long endOfDay = calendar.toMillis(false) - 1L;

        // With PAST_OR_FUTURE, LogbookDataCallback selects the first past entry, or else the last
        // future one, so the rebuilt list centres on the chosen day.
        LoadRangeEntriesTask task = new LoadRangeEntriesTask(fragment.objectUid, endOfDay, fragment.listType, TimeDirection.PAST_OR_FUTURE, fragment.createdOn, null, fragment.filterItems, false);
        fragment.reloadList(task);
    }
}
