/*
 * Produces the LogbookRecord holding the current driver, vehicle and mode start values, refreshing
 * stored state from the services first when needed. A refresh runs when no refresh time is stored,
 * the last refresh is more than six hours old, or forceReload is set. It reloads settings and
 * reports, saves vehicles, re-reads the driver and vehicle, and writes the results and a new
 * refresh time back through LogbookContext and shared preferences. When no refresh runs, or one
 * fails with errors ignored, the driver and vehicle are read from the local tables instead.
 * Library links are attached when a driver exists.
 */
package com.obsatro.business.logbook.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obsatro.business.commons.model.DistanceSettings;
import com.obsatro.business.commons.model.DistanceUnit;
import com.obsatro.business.commons.model.Driver;
import com.obsatro.business.commons.model.ObjectSummary;
import com.obsatro.business.commons.model.ReportName;
import com.obsatro.business.commons.model.ReportType;
import com.obsatro.business.commons.tasks.ChainStep;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.commons.util.MapUtils;
import com.obsatro.business.logbook.ChangeLogbookModeWidgetProvider;
import com.obsatro.business.logbook.LogbookApplication;
import com.obsatro.business.logbook.LogbookConstants;
import com.obsatro.business.logbook.LogbookContext;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.model.LogbookRecord;
import com.obsatro.business.logbook.model.VehicleInfo;

import java.util.LinkedHashMap;
import java.util.List;

public class LoadLogbookStateTask extends Task {
    private static final String TAG = LoadLogbookStateTask.class.getName();
    /**
     * Forces a refresh regardless of how old the stored state is.
     */
    private final boolean forceReload;
    /**
     * When true, any exception during the refresh is swallowed and the locally stored data is
     * used; the no-argument constructor sets this.
     */
    private final boolean ignoreErrors;
    /**
     * Set by either the refresh path or the fallback path, then read when the record is built.
     */
    private Driver driver;
    private VehicleInfo vehicle;

    /**
     * Defaults: no forced reload, and errors are ignored.
     */
    public LoadLogbookStateTask() {
        this(false, true);
    }

    public LoadLogbookStateTask(boolean forceReload, boolean ignoreErrors) {
        this.forceReload = forceReload;
        this.ignoreErrors = ignoreErrors;
    }

    private LogbookRecord execute() {
        final Context context = ((LogbookAppService) service).getApplicationContext();
        // Snapshot of the stored state taken once; the checks below read this object's fields.
        LogbookContext logbookContext = new LogbookContext(context);
        VehicleInfo oldVehicle;
        // Set only after the whole refresh succeeds. It stays false when the refresh is skipped or
        // cut short by an ignored exception, and then the plain local reload below runs.
        boolean refreshed = false;

        // refresh when the stored state is missing or older than six hours
        if (logbookContext.lastRefreshTime == -1 || logbookContext.lastRefreshTime < System.currentTimeMillis() - 21600000L || forceReload) {

            try {
                System.currentTimeMillis();

                // Adds a progress step with the generic loading message to the task chain and
                // starts it; the cached phone contacts on the application are then cleared.
                chain.add(new ChainStep(context.getString(R.string.generic_loading_message))).start();
                ((LogbookApplication) ((LogbookAppService) service).getApplication()).phoneContacts = null;

                // The vehicle as stored before the refresh, kept to detect a change of vehicle or
                // trip mode once the vehicles have been saved again.
                oldVehicle = (VehicleInfo) new LoadVehicleTask(logbookContext.driverNo).runWith(service);

                ((LogbookAppService) service).settingsService.refresh();
                // Read after refresh() so that the settings reflect the refreshed values.
                final LinkedHashMap<String, DistanceSettings> settings = ((LogbookAppService) service).settingsService.getSettings();

                final DistanceUnit selectedDistanceUnit;

                if (settings != null && settings.size() > 0) {
                    // Only the first entry of the insertion-ordered map supplies the distance
                    // unit; a null or empty map leaves the unit null.
                    selectedDistanceUnit = settings.values().iterator().next().distanceUnit;
                } else {
                    selectedDistanceUnit = null;
                }

                final List<ReportName> availableReportNames = MapUtils.toList(((LogbookAppService) service).reportService.getReportList(ReportType.logbook));
                // If the stored selected report no longer matches, by reportName, any available
                // logbook report, its preference key is removed.
                if (logbookContext.selectedReport != null) {
                    boolean storedExists = false;
                    for (ReportName reportName : availableReportNames) {
                        if (logbookContext.selectedReport.reportName.equals(reportName.reportName)) {
                            storedExists = true;
                            break;
                        }
                    }
                    if (!storedExists) {
                        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.remove(LogbookConstants.lastUsedReportNameKey);
                        editor.commit();
                    }
                }

                // Runs synchronously, before the driver and vehicle are read again below.
                new SaveVehiclesTask().runWith(service);

                driver = (Driver) new LoadDriverTask(logbookContext.driverNo).runWith(service);
                // A missing driver row yields a null number, which clears the stored driver and,
                // further down, the stored vehicle.
                final String driverNo = (this.driver == null) ? null : driver.driverNo;

                if (driverNo == null) {
                    LogbookContext.clearDriver(context);
                    vehicle = null;
                } else {
                    vehicle = (VehicleInfo) new LoadVehicleTask(logbookContext.driverNo).runWith(service);
                }

                if (driverNo != null && vehicle != null) {
                    final ObjectSummary summary = vehicle.summary;
                    // The mode start values are reset from the new summary when there was no
                    // earlier vehicle, when the vehicle or its trip mode changed, or when either
                    // stored start value is -1. For example, the same objectUid and tripMode with
                    // a stored odometer of 12000 and a set start time leave the values unchanged.
                    if (oldVehicle == null || !summary.objectUid.equals(oldVehicle.summary.objectUid) || summary.tripMode != oldVehicle.summary.tripMode || logbookContext.modeStartOdometer == -1 || logbookContext.modeStartTime == -1) {
                        logbookContext.update(context, null, null, summary, null);
                    }
                } else {
                    LogbookContext.clearVehicle(context);
                }

                // Written after the vehicle branch, whichever way that branch went.
                logbookContext.update(context, driverNo, selectedDistanceUnit, null, availableReportNames);
                final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                final SharedPreferences.Editor editor = sharedPref.edit();
                // The refresh time is updated both in memory and in preferences, and only after
                // every earlier refresh step has succeeded.
                logbookContext.lastRefreshTime = System.currentTimeMillis();
                editor.putLong(LogbookConstants.lastAppStateRefreshKey, logbookContext.lastRefreshTime);
                editor.commit();
                refreshed = true;
            } catch (Exception e) {
                // Rethrown only when the caller asked for errors; otherwise refreshed stays false
                // and the fallback runs.
                if (!ignoreErrors) {
                    throw e;
                }
            }
        }
        if (!refreshed) {
            // Fallback path: both loads use the stored driver number, and with no number stored
            // the record carries no driver or vehicle.
            if (logbookContext.driverNo != null) {
                vehicle = (VehicleInfo) new LoadVehicleTask(logbookContext.driverNo).runWith(service);
                driver = (Driver) new LoadDriverTask(logbookContext.driverNo).runWith(service);
            } else {
                driver = null;
                vehicle = null;
            }
        }

        // Boxed copies, so that the -1 sentinel can be turned into null below.
        Long modeStartOdometer = logbookContext.modeStartOdometer;
        Long modeStartTime = logbookContext.modeStartTime;

        // a stored value of -1 means no odometer or time is known
        if (modeStartOdometer != null && modeStartOdometer == -1) {
            modeStartOdometer = null;
        }
        if (modeStartTime != null && modeStartTime == -1) {
            modeStartTime = null;
        }

        LogbookRecord record = new LogbookRecord(vehicle, driver, modeStartTime, modeStartOdometer);

        // Library links are loaded only when a driver exists; otherwise the record keeps its
        // default links.
        if (driver != null) {
            record.links = (List) new LoadLibraryTask(record.driver.driverNo).runWith(service);
        }

        // Requested on every run, whether or not a refresh took place.
        ChangeLogbookModeWidgetProvider.requestRefresh(context);

        return record;
    }

    @Override
    protected final Object doInBackground() {
        return execute();
    }
}
