/*
 * Lists available reports of a given type and asks the server to mail a report. getReportList
 * returns the executed entity request as a map keyed by string, while sendReportViaMail builds a
 * plain request from a ReportMailRequest and ignores its result.
 */
package com.obsatro.business.extern.report;

import com.obsatro.business.commons.model.ReportDeserializer;
import com.obsatro.business.commons.model.ReportName;
import com.obsatro.business.commons.model.ReportType;
import com.obsatro.business.extern.core.ExternAction;
import com.obsatro.business.extern.core.Request;
import com.obsatro.business.extern.core.RequestFactory;
import com.obsatro.business.extern.core.Session;

import java.util.LinkedHashMap;

public final class ReportService extends RequestFactory {

    /**
     * One report deserializer is shared by all list requests from this service.
     */
    private final ReportDeserializer reportParser = new ReportDeserializer();


    public ReportService(final Session aSession) {
        super(aSession);
    }


    /**
     * Sends the type's enum name as the reporttype parameter, so a null aType throws
     * NullPointerException before the request runs.
     */
    public final LinkedHashMap<String, ReportName> getReportList(ReportType aType) {
        final Request request = newEntityRequest(ExternAction.getReportList, reportParser, ReportName.ReportColumn.class);
        return request.putParam(ReportType.ReportTypeField.reporttype, aType.name()).<LinkedHashMap<String, ReportName>>execute();
    }

    /**
     * Copies object uid, driver number, email and report name into parameters, then sets the time
     * range from the request's start and end times.
     */
    public final void sendReportViaMail(ReportMailRequest aReportRequest) {
        final Request request = newRequest(ExternAction.sendReportViaMail)
            .putParam(ReportMailRequest.ReportMailField.objectuid, aReportRequest.objectUid)
            .putParam(ReportMailRequest.ReportMailField.driverno, aReportRequest.driverNo)
            .putParam(ReportMailRequest.ReportMailField.email, aReportRequest.email)
            .putParam(ReportMailRequest.ReportMailField.reportname, aReportRequest.reportName)
            .setRange(aReportRequest.startTime, aReportRequest.endTime);
        // The execute result is ignored.
        request.execute();
    }
}
