/*
 * Logs into an account, loads the logbook state and, where the account leaves no choice,
 * preselects the driver and vehicle. execute saves the credentials, updates the app context,
 * creates the services, refreshes the context and then runs LoadLogbookStateTask. Any failure
 * while loading, including an account with no driver, clears the saved session before rethrowing.
 * If afterwards no driver is selected and exactly one exists, that driver is stored; with exactly
 * one vehicle too, it is assigned and a library record is written. The returned AutoSelectionMode
 * tells the caller which of these happened.
 */
package com.obsatro.business.logbook.tasks;

import android.content.Context;
import android.preference.PreferenceManager;

import com.obsatro.business.commons.model.Driver;
import com.obsatro.business.commons.model.ObjectSummary;
import com.obsatro.business.commons.model.SyncRecord;
import com.obsatro.business.commons.tasks.ChainStep;
import com.obsatro.business.commons.tasks.ErrorCodeException;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.extern.core.Credentials;
import com.obsatro.business.extern.core.Endpoint;
import com.obsatro.business.extern.core.Session;
import com.obsatro.business.logbook.ApiKeys;
import com.obsatro.business.logbook.LogbookConstants;
import com.obsatro.business.logbook.LogbookContext;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.model.LogbookErrorCode;

import java.util.ArrayList;

public class InitializeLogbookTask extends Task {

    private final String account;

    private final String username;

    private final String password;

    /**
     * Handed to Session.save only when no host key is stored in the default preferences.
     */
    private final Endpoint authConfig;

    public InitializeLogbookTask(String account, String username, String password) {
        this.account = account;
        this.username = username;
        this.password = password;
        this.authConfig = LogbookConstants.csvEndpoint;
    }

    private AutoSelectionMode execute() throws ErrorCodeException {
        Context context = ((LogbookAppService) service).getApplicationContext();
        chain.add(new ChainStep(context.getString(R.string.generic_loading_message)))
                .start();

        // If the preferences already contain WFC_HOST_KEY, null is passed in place of authConfig.
        Session.save(context, new Credentials(this.account, this.username, this.password,
                        ApiKeys.apiKey()),
                PreferenceManager.getDefaultSharedPreferences(context).contains("WFC_HOST_KEY")
                        ? null : this.authConfig, LogbookConstants.httpConfig);
        LogbookContext.update(context, null, null, null, true, null, null);

        ((LogbookAppService) service).createServices();

        LogbookContext.refresh(context);

        // Every exception from here clears the session saved above, so a failed login does not
        // keep its credentials.
        try {
            new LoadLogbookStateTask(true, false).runWith(service);
            // An account without any driver cannot be used; the login screen shows its dialog.
            if (((LogbookAppService) service).database.driverTable.count("SELECT COUNT(1) FROM driver") == 0) {
                throw new ErrorCodeException(LogbookErrorCode.NO_DRIVER_AVAILABLE, "no driver in account");
            }
        } catch (Exception error) {
            Session.clear(context);
            throw error;
        }
        LogbookContext state = new LogbookContext(context);
        AutoSelectionMode result = AutoSelectionMode.NO_AUTO_SELECTION;
        // With no driver selected and exactly one driver in the table, auto-selection starts; with
        // two or more drivers, or a driver already chosen, the result stays NO_AUTO_SELECTION.
        if (state.driverNo == null && ((LogbookAppService) service).database.driverTable
                .count("SELECT COUNT(1) FROM driver") == 1) {
            Driver driver = (Driver) ((LogbookAppService) service).database.driverTable.findAll()
                    .get(0);
            LogbookContext.update(context, driver.driverNo, null, null, null, null, null);
            if (((LogbookAppService) service).database.vehicleTable
                    .count("SELECT COUNT(1) FROM vehicle") == 1) {
                result = AutoSelectionMode.DRIVER_AND_VEHICLE_SELECTION;
                ObjectSummary vehicle = (ObjectSummary) ((LogbookAppService) service).database
                        .vehicleTable.findAll().get(0);
                // The single vehicle is assigned to the single driver, and a one-element record
                // list stamped with the current time is passed to UpdateLibraryTask for it.
                new AssignVehicleTask(vehicle.objectUid, driver).runWith(service);
                ArrayList<SyncRecord> records = new ArrayList<SyncRecord>(1);
                records.add(new SyncRecord(vehicle.objectUid, System.currentTimeMillis()));
                new UpdateLibraryTask(records, null).runWith(service);
            } else {
                // Several vehicles, or none, leave the vehicle choice to the user.
                result = AutoSelectionMode.DRIVER_ONLY_SELECTION;
            }
        }
        return result;
    }

    @Override
    protected final Object doInBackground() throws ErrorCodeException {
        return execute();
    }

    /**
     * Reports which selection execute made on the user's behalf.
     */
    public static enum AutoSelectionMode {
        NO_AUTO_SELECTION, DRIVER_ONLY_SELECTION, DRIVER_AND_VEHICLE_SELECTION
    }

}
