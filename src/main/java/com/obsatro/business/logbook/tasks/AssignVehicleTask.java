/*
 * Assigns a vehicle to a driver as a background task, using the given driver or else loading the
 * one whose number is stored in the logbook context. With a driver, it detaches that driver from
 * any earlier vehicle, sends the attach request to the vehicle service and writes the assignment
 * into the local vehicle table. It then reloads the driver's vehicle so the logbook context holds
 * the new summary. The widget refresh is requested and the vehicle uid returned whether or not a
 * driver was found.
 */
package com.obsatro.business.logbook.tasks;

import android.content.Context;

import com.obsatro.business.commons.model.Driver;
import com.obsatro.business.commons.model.ObjectSummary;
import com.obsatro.business.commons.tasks.ChainStep;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.vehicle.requests.AttachDriverRequest;
import com.obsatro.business.logbook.ChangeLogbookModeWidgetProvider;
import com.obsatro.business.logbook.LogbookContext;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.database.VehicleTable;
import com.obsatro.business.logbook.database.AttachDriverValues;
import com.obsatro.business.logbook.model.VehicleInfo;

public class AssignVehicleTask extends Task {

    private final String     vehicleUid;

    private final Driver     driver;

    /**
     * Without a driver, the driver is looked up when the task runs, from the driver number in a
     * fresh LogbookContext.
     */
    public AssignVehicleTask(String vehicleUid) {
        this.vehicleUid = vehicleUid;
        this.driver = null;
    }

    public AssignVehicleTask(String vehicleUid, Driver driver) {
        this.vehicleUid = vehicleUid;
        this.driver = driver;
    }

    private String execute() {
        Context context = ((LogbookAppService) service).getApplicationContext();
        // Adds and starts the single progress step shown while assigning.
        chain.add(new ChainStep(context.getString(R.string.next_trip_vehicle_selection_assigning))).start();

        LogbookContext logbookContext = new LogbookContext(context);

        // A passed driver wins; LoadDriverTask is only run when none was given, and may also yield
        // null, in which case nothing is assigned.
        Driver linked = driver;
        if (linked == null) {
            linked = (Driver) new LoadDriverTask(logbookContext.driverNo).runWith(service);
        }

        // a vehicle is only assigned when a driver is known
        if (linked != null) {
            // first un-assign this driver from any vehicle it might have been assigned before
            new DetachDriverTask().runWith(service);

            // The request is built from the driver record; the server gets the driver number, and
            // the name and mobile number go into the local row below.
            final AttachDriverRequest request = new AttachDriverRequest(vehicleUid, linked.driverNo, linked.name,
                    linked.telMobile);

            ((LogbookAppService) service).vehicleService.attachDriver(request);

            // store the assignment locally
            VehicleTable vehicleTable = ((LogbookAppService) service).database.vehicleTable;
            // The row is matched on the vehicle table's object uid column against the request's
            // uid, so only the row of the chosen vehicle changes.
            vehicleTable.update(new AttachDriverValues(vehicleTable, "vehicle", request),
                    vehicleTable.column(ObjectSummary.ObjectSummaryField.objectuid) + " = ?", request.objectUid);

            // Runs after the local update, so the vehicle found for the driver number reflects the
            // row just written.
            VehicleInfo vehicle = (VehicleInfo) new LoadVehicleTask(linked.driverNo).runWith(service);

            // Only the driver number and the vehicle summary are passed; the other two arguments
            // are null, and the summary is null when no vehicle was found.
            logbookContext.update(((LogbookAppService) service).getApplicationContext(),
                    linked.driverNo, null, (vehicle == null ? null : vehicle.summary), null);
        }

        // Runs on both paths, including when no driver was known and nothing changed.
        ChangeLogbookModeWidgetProvider.requestRefresh(context);

        // Returns the uid given at construction, not a value confirmed by the server or the
        // database.
        return vehicleUid;
    }

    @Override
    protected final Object doInBackground() {
        return execute();
    }

}
