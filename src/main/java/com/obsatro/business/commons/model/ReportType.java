/*
 * Names the report kinds; ReportTypeField names the reporttype column.
 */
package com.obsatro.business.commons.model;

public enum ReportType {
    // @formatter:off
    logbook,
    hos;
    // @formatter:on

    public enum ReportTypeField {
        reporttype
    }
}
