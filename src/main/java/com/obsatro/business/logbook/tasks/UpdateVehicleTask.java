/*
 * Saves changed vehicle data to the vehicle service and then to the local table, and optionally
 * does the same for an odometer change. Each remote call comes before its table save, so a failing
 * remote call leaves that table save undone. After an odometer change on the driver's current
 * vehicle, the stored mode start odometer is shifted by the same amount. A NOT_SUPPORTED error
 * from the odometer part is rethrown as ODOMETER_UPDATE_NOT_SUPPORTED, while the vehicle data
 * saved before it stays saved.
 */
package com.obsatro.business.logbook.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obsatro.business.commons.tasks.ChainStep;
import com.obsatro.business.commons.tasks.ErrorCodeException;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.extern.core.ErrorCode;
import com.obsatro.business.vehicle.requests.UpdateOdometerRequest;
import com.obsatro.business.vehicle.requests.UpdateVehicleRequest;
import com.obsatro.business.logbook.LogbookConstants;
import com.obsatro.business.logbook.LogbookContext;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.model.LogbookErrorCode;
import com.obsatro.business.logbook.model.VehicleInfo;

import lombok.SneakyThrows;

public class UpdateVehicleTask extends Task {

    private static final String TAG = UpdateVehicleTask.class.getName();
    private final UpdateVehicleRequest vehicleRequest;
    private final UpdateOdometerRequest odometerRequest;

    public UpdateVehicleTask(UpdateVehicleRequest vehicleRequest, UpdateOdometerRequest odometerRequest) {
        this.vehicleRequest = vehicleRequest;
        this.odometerRequest = odometerRequest;
    }

    @Override
    protected final Object doInBackground() {
        return execute();
    }

    @SneakyThrows
    private Void execute() {
        Context context = ((LogbookAppService) service).getApplicationContext();
        chain.add(new ChainStep(context.getString(R.string.update_vehicle_saving)))
                .start();

        ((LogbookAppService) service).vehicleService.updateVehicle(vehicleRequest);
        ((LogbookAppService) service).database.vehicleTable.save(vehicleRequest);

        // Without an odometer request only the vehicle data is saved.
        if (odometerRequest != null) {
            try {
                ((LogbookAppService) service).vehicleService.updateOdometer(odometerRequest);
                ((LogbookAppService) service).database.vehicleTable.save(odometerRequest);

                LogbookContext state = new LogbookContext(context);
                VehicleInfo currentVehicle =
                        (VehicleInfo) new LoadVehicleTask(state.driverNo).runWith(service);
                // The stored mode start belongs to the current vehicle, so an odometer change on
                // any other vehicle leaves it alone.
                if (currentVehicle != null
                        && currentVehicle.summary.objectUid.equals(odometerRequest.objectUid)) {
                    // shift the stored mode start odometer (in 100m) by the odometer change
                    long startedAt = state.modeStartOdometer;
                    // Example: odometer 1234500 gives 12345, previousOdometer 12300 gives a
                    // difference of 45, and a stored start of 12000 becomes 12045.
                    long difference = (odometerRequest.odometer / 100L) - odometerRequest.previousOdometer;
                    // A stored start of 0 or less is left as it is, and a shift that would end at
                    // 0 or less is not written.
                    if (startedAt > 0 && (startedAt += difference) > 0) {
                        SharedPreferences.Editor editor =
                                PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putLong(LogbookConstants.logbookModeStartedAtKey, startedAt);
                        // commit writes synchronously, which is acceptable on this background
                        // thread.
                        editor.commit();
                    }

                }
            } catch (ErrorCodeException error) {
                // The generic code is translated into the logbook's own error for odometer
                // updates.
                if (error.errorCode == ErrorCode.NOT_SUPPORTED) {
                    throw new ErrorCodeException(LogbookErrorCode.ODOMETER_UPDATE_NOT_SUPPORTED,
                            "odometer update for object '" + odometerRequest.objectUid
                                    + "' not supported");
                } else {
                    throw error;
                }
            }
        }
        return null;
    }

}
