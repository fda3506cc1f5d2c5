/*
 * Holds the values needed to mail one report for one object over a time range, and names the query
 * parameters they are sent under.
 */
package com.obsatro.business.extern.report;

public final class ReportMailRequest {
    /**
     * Constant names are used unchanged as query parameter names by ReportService.
     */
    public enum ReportMailField {
        email,
        reportname,
        objectuid,
        driverno
    }

    public final String objectUid;
    public final String driverNo;
    public final String reportName;
    public final long startTime;
    public final long endTime;
    public final String email;

    public ReportMailRequest(String aObjectUid, String aReportName, long aStartTime, long aEndTime, String aEmail) {
        objectUid = aObjectUid;
        // driverNo is always null for objects built with this constructor.
        driverNo = null;
        reportName = aReportName;
        startTime = aStartTime;
        endTime = aEndTime;
        email = aEmail;
    }

}
