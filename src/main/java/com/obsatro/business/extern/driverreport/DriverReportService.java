/*
 * Fetches driver reports from the server as a map keyed by string. Both queries use the same
 * action, deserializer and field enum, and differ only in an optional driver number parameter.
 */
package com.obsatro.business.extern.driverreport;

import com.obsatro.business.commons.model.Driver;
import com.obsatro.business.commons.model.DriverDeserializer;
import com.obsatro.business.extern.core.ExternAction;
import com.obsatro.business.extern.core.Request;
import com.obsatro.business.extern.core.RequestFactory;
import com.obsatro.business.extern.core.Session;

import java.util.LinkedHashMap;

public final class DriverReportService extends RequestFactory {

    /**
     * One deserializer instance is shared by all requests from this service.
     */
    private final DriverDeserializer driverReportParser = new DriverDeserializer();


    public DriverReportService(final Session aSession) {
        super(aSession);
    }


    /**
     * Builds an entity request for showDriverReportExtern with the driver deserializer and
     * Driver.DriverField columns, and returns whatever execute produces as the map.
     */
    public final LinkedHashMap<String, Driver> getDriverReports() {
        final Request request = newEntityRequest(ExternAction.showDriverReportExtern, driverReportParser, Driver.DriverField.class);
        return request.<LinkedHashMap<String, Driver>>execute();
    }


    /**
     * Same request as getDriverReports, with driverNo added under the driverno parameter name.
     */
    public final LinkedHashMap<String, Driver> getDriverReportsByDriverNo(String driverNo) {
        final Request request = newEntityRequest(ExternAction.showDriverReportExtern, driverReportParser, Driver.DriverField.class);
        return request.putParam(Driver.DriverField.driverno, driverNo).<LinkedHashMap<String, Driver>>execute();
    }
}
