/*
 * Asks the report service to mail a logbook report for one vehicle and a month range. The task
 * starts a progress step and counts the vehicle's trips whose end times fall in the range. Above
 * 4000 trips it throws LOGBOOK_TOO_BIG before anything is saved or sent. Otherwise it saves the
 * year-only flag, email and report as report settings and sends a ReportMailRequest with the
 * range's start and end milliseconds; it returns null.
 */
package com.obsatro.business.logbook.tasks;

import android.content.Context;

import com.obsatro.business.extern.report.ReportMailRequest;
import com.obsatro.business.commons.model.ReportName;
import com.obsatro.business.commons.tasks.ChainStep;
import com.obsatro.business.commons.tasks.ErrorCodeException;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.commons.util.DateTimeUtils;
import com.obsatro.business.logbook.LogbookContext;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.database.TripTable;
import com.obsatro.business.logbook.model.LogbookErrorCode;

import lombok.SneakyThrows;

public class SendReportTask extends Task {
    private final String email;
    private final ReportName reportName;
    private final DateTimeUtils.MonthRange selectedRange;
    /**
     * Only saved with the report settings; the range itself comes from selectedRange.
     */
    private final boolean yearOnly;
    private final String objectUid;

    public SendReportTask(String objectUid, ReportName reportName, String email, DateTimeUtils.MonthRange selectedRange, boolean yearOnly) {
        this.objectUid = objectUid;
        this.reportName = reportName;
        this.email = email;
        this.selectedRange = selectedRange;
        this.yearOnly = yearOnly;
    }

    /**
     * SneakyThrows lets the checked ErrorCodeException leave doInBackground without a throws
     * clause.
     */
    @SneakyThrows
    @Override
    protected final Object doInBackground() {
        final LogbookAppService appService = (LogbookAppService) service;
        final Context context = appService.getApplicationContext();
        chain.add(new ChainStep(context.getString(R.string.sending_report_progress_message))).start();
        final TripTable tripTable = ((LogbookAppService) service).database.tripTable;
        final long startMillis = selectedRange.startMillis;
        final long endMillis = selectedRange.endMillis;

        // The bounds are passed as strings, as the count query's selection arguments, in the order
        // vehicle, start, end. For example, 4000 trips pass and 4001 are rejected.
        final long totalRecords = tripTable.count(TripTable.COUNT_BETWEEN_END_TIMES, objectUid, String.valueOf(startMillis), String.valueOf(endMillis));
        if (totalRecords > 4000) {
            throw new ErrorCodeException(LogbookErrorCode.LOGBOOK_TOO_BIG);
        }
        // Saved only after the size check, so a rejected report leaves the earlier settings
        // untouched.
        LogbookContext.saveReportSettings(context, yearOnly, email, reportName);

        appService.reportService.sendReportViaMail(new ReportMailRequest(objectUid, reportName.reportName, startMillis, endMillis, email));
        return null;
    }
}
