package com.obsatro.business.logbook.tasks;

import android.content.Context;

import com.obsatro.business.commons.model.TripPurpose;
import com.obsatro.business.commons.tasks.ErrorCodeException;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.vehicle.requests.UpdateLogbookModeRequest;
import com.obsatro.business.logbook.LogbookContext;
import com.obsatro.business.logbook.model.LogbookModeStart;
import com.obsatro.business.logbook.model.VehicleInfo;

import lombok.SneakyThrows;

/**
 * Switches the current vehicle to a trip mode and returns the mode with its start, calling the
 * vehicle service only when the mode actually changes.
 */
public class ChangeLogbookModeTask extends Task {

    /**
     * Compared with == against the vehicle's mode, so only the same instance counts as unchanged;
     * a null mode matches a null stored mode.
     */
    private final TripPurpose mode;

    public ChangeLogbookModeTask(TripPurpose mode) {
        this.mode = mode;
    }

    @Override
    protected final Object doInBackground() {
        return execute();
    }

    /**
     * SneakyThrows lets checked exceptions from the requests leave this method undeclared; they
     * propagate out of doInBackground.
     */
    @SneakyThrows
    private LogbookModeStart execute() {
        Context context = ((LogbookAppService) service).getApplicationContext();
        LogbookContext state = new LogbookContext(context);
        // The vehicle is loaded for the driver held in the logbook context; without one the task
        // fails with the needVehicle error code.
        VehicleInfo vehicle = (VehicleInfo) new LoadVehicleTask(state.driverNo).runWith(service);
        if (vehicle == null) {
            throw new ErrorCodeException(LoadLogbookSessionTask.Requirement.needVehicle);
        }
        final LogbookModeStart modeStart;
        // Same mode: nothing is written, and the result reuses the stored start with the vehicle's
        // current mode.
        if (mode == vehicle.summary.tripMode) {
            modeStart = new LogbookModeStart(vehicle.summary.tripMode, state.modeStartOdometer, state.modeStartTime);
        } else {
            UpdateLogbookModeRequest request =
                    new UpdateLogbookModeRequest(vehicle.summary.objectUid, mode);

            // set mode for vehicle
            ((LogbookAppService) service).vehicleService.updateLogbookMode(request);
            ((LogbookAppService) service).database.vehicleTable.updateLogbookMode(request);
            // Persisted only after both the service and the table accept the new mode, so a failing
            // remote call leaves local state untouched.
            state.update(context, null, null, vehicle.summary, null);
            // The start odometer and time are read back from state after the update, not taken
            // from the request.
            modeStart = new LogbookModeStart(mode, state.modeStartOdometer, state.modeStartTime);
        }
        return modeStart;
    }

}
