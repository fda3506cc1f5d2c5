/*
 * Task service that owns the logbook database and the remote service clients, which tasks reach by
 * casting their service to this class. onCreate first opens the database and then builds each
 * client from the session loaded for the application context. onDestroy closes the database before
 * the parent teardown runs.
 */
package com.obsatro.business.logbook.tasks;

import com.obsatro.business.commons.tasks.TaskService;
import com.obsatro.business.commons.util.IoUtils;
import com.obsatro.business.extern.core.Session;
import com.obsatro.business.extern.driverreport.DriverReportService;
import com.obsatro.business.extern.logbook.LogbookService;
import com.obsatro.business.extern.report.ReportService;
import com.obsatro.business.extern.settings.SettingsService;
import com.obsatro.business.extern.track.TrackService;
import com.obsatro.business.vehicle.requests.VehicleService;
import com.obsatro.business.logbook.database.LogbookDatabase;

public class LogbookAppService extends TaskService {

    /**
     * The client fields are volatile so that tasks running on other threads see the references
     * assigned in onCreate.
     */
    protected volatile VehicleService vehicleService;

    protected volatile DriverReportService driverReportService;

    protected volatile SettingsService settingsService;

    protected volatile LogbookService logbookService;

    protected volatile TrackService trackService;

    protected volatile ReportService reportService;

    /**
     * Loads the session once and hands the same instance to all six clients, so they share one set
     * of credentials.
     */
    final void createServices() {
        Session session = Session.load(getApplicationContext());
        vehicleService = new VehicleService(session);
        driverReportService = new DriverReportService(session);
        settingsService = new SettingsService(session);
        logbookService = new LogbookService(session);
        trackService = new TrackService(session);
        reportService = new ReportService(session);
    }

    /**
     * Public and replaced only in onCreate; tasks read its tables directly.
     */
    public volatile LogbookDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        database = new LogbookDatabase(getApplicationContext());
        createServices();
    }

    @Override
    public void onDestroy() {
        // Closed before super.onDestroy, so the database is released while the service is still
        // alive.
        IoUtils.closeAll(database);
        super.onDestroy();
    }
}
