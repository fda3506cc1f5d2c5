/*
 * Detaches the driver selected in the app from the vehicle loaded for that driver, first on the
 * vehicle service and then in the local vehicle table, and asks the mode widget to refresh. A
 * missing driver or vehicle only logs a warning, and the task still ends with null. The remote
 * error for a driver not assigned to the vehicle is tolerated, so the local detach still runs. Any
 * other error code propagates before the table is touched.
 */
package com.obsatro.business.logbook.tasks;

import android.content.Context;
import android.util.Log;

import com.obsatro.business.commons.tasks.ChainStep;
import com.obsatro.business.commons.tasks.ErrorCodeException;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.extern.core.ErrorCode;
import com.obsatro.business.vehicle.requests.DetachDriverRequest;
import com.obsatro.business.logbook.ChangeLogbookModeWidgetProvider;
import com.obsatro.business.logbook.LogbookContext;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.model.VehicleInfo;

import lombok.SneakyThrows;

public class DetachDriverTask extends Task {

    @Override
    protected final Object doInBackground() {
        return execute();
    }

    @SneakyThrows
    private Void execute() {
        Context context = ((LogbookAppService) service).getApplicationContext();
        LogbookContext state = new LogbookContext(context);

        // The progress step starts before any checks, so it is shown even when nothing ends up
        // detached.
        chain.add(new ChainStep(context
                .getString(R.string.next_trip_vehicle_selection_detaching))).start();
        if (state.driverNo == null) {
            Log.w(getClass().getName(),
                    "no driver selected in the app, skipping and continuing...");
        } else {
            VehicleInfo vehicle = (VehicleInfo) new LoadVehicleTask(state.driverNo).runWith(service);
            if (vehicle == null) {
                Log.w(getClass().getName(),
                        "no vehicle selected in the app, skipping and continuing...");
            } else {
                DetachDriverRequest request = new DetachDriverRequest(vehicle.summary.objectUid,
                        state.driverNo);

                try {
                    ((LogbookAppService) service).vehicleService.detachDriver(request);
                } catch (ErrorCodeException error) {
                    // The remote side already has no assignment, so only the local table still
                    // needs updating.
                    if (error.errorCode == ErrorCode.D2V_DRIVER_NOT_ASSIGNED_TO_VEHICLE) {
                        Log.w(getClass().getName(),
                                "driver currently not assigned to vehicle, detaching not possible"
                                        + " via WFc, continuing...");
                    } else {
                        throw error;
                    }
                }

                ((LogbookAppService) service).database.vehicleTable.detachDriver(request);
                // The widget is refreshed only after the local table has changed.
                ChangeLogbookModeWidgetProvider.requestRefresh(context);
            }
        }
        return null;
    }

}
