/*
 * Wraps a report name string that sorts and prints as that string; ReportColumn names its single
 * column.
 */
package com.obsatro.business.commons.model;

public final class ReportName extends BaseEntity implements Comparable<Object> {

	public static enum ReportColumn implements AllColumns {
		reportname
	};

	public String reportName;

	public ReportName(final String reportName) {
		this.reportName = reportName;
	}

	@Override
	public int compareTo(final Object another) {
		// The argument is cast, so comparing with anything other than a ReportName throws
		// ClassCastException; ordering is plain String.compareTo.
		final ReportName anotherReport = (ReportName) another;
		return reportName.compareTo(anotherReport.reportName);
	}

	@Override
	public String toString() {
		return reportName;
	}

}
