/*
 * Switches the stored current driver once the entered PIN matches, then looks up that driver's
 * vehicle. A mismatch throws DRIVER_PIN_INVALID before anything is stored. On success, the task
 * stores the driver number, clears the stored vehicle and saves report settings with the driver's
 * email. It then queries the vehicle table for the driver and asks the mode widget to refresh.
 */
package com.obsatro.business.logbook.tasks;

import android.content.Context;

import com.obsatro.business.commons.model.Driver;
import com.obsatro.business.commons.tasks.ChainStep;
import com.obsatro.business.commons.tasks.ErrorCodeException;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.logbook.ChangeLogbookModeWidgetProvider;
import com.obsatro.business.logbook.LogbookContext;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.model.LogbookErrorCode;
import com.obsatro.business.logbook.model.VehicleInfo;

import lombok.SneakyThrows;

/**
 * Selects a new driver after checking the entered PIN and returns the object id of the driver's vehicle, if any.
 */
public class SelectDriverTask extends Task {
    private final Driver driver;

    private final String pin;

    public SelectDriverTask(String pin, Driver driver) {
        super();
        this.driver = driver;
        this.pin = pin;
    }

    @SneakyThrows
    @Override
    protected final Object doInBackground() {
        // Compares the String.hashCode of the entered PIN with the driver's stored pinHashcode
        // through equals, so a match needs the stored value to be an Integer.
        if (!this.driver.pinHashcode.equals(pin.hashCode())) {
            throw new ErrorCodeException(LogbookErrorCode.DRIVER_PIN_INVALID, "the entered PIN was invalid while selecting the new driver '" + driver.driverNo + "'");
        }

        final Context context = ((LogbookAppService) service).getApplicationContext();
        chain.add(new ChainStep(context.getString(R.string.generic_loading_message))).start();
        LogbookContext.update(context, driver.driverNo, null, null, null, null, null);
        // Cleared so that a vehicle belonging to the previous driver is not carried over to the
        // new one.
        LogbookContext.clearVehicle(context);
        // The true argument sits in the same position as yearOnly in SendReportTask's call, and
        // the report name is left null.
        LogbookContext.saveReportSettings(context, true, driver.email, null);

        VehicleInfo vehicle = ((LogbookAppService) service).database.vehicleTable.findByDriver(driver.driverNo);

        ChangeLogbookModeWidgetProvider.requestRefresh(context);

        // A vehicle without a summary is treated like no vehicle and yields null.
        return (vehicle == null || vehicle.summary == null) ? null : vehicle.summary.objectUid;
    }
}
