package com.obsatro.business.vehicle.requests;

import com.obsatro.business.commons.model.ObjectSummary;
import com.obsatro.business.commons.model.ObjectSummaryDeserializer;
import com.obsatro.business.commons.model.VehicleDetails;
import com.obsatro.business.commons.model.VehicleDetailsDeserializer;
import com.obsatro.business.commons.model.VehicleFeatureDeserializer;
import com.obsatro.business.commons.model.VehicleLogbookDeserializer;
import com.obsatro.business.commons.model.VehicleLogbookInfo;
import com.obsatro.business.commons.tasks.ErrorCodeException;
import com.obsatro.business.extern.core.ExternAction;
import com.obsatro.business.extern.core.QueryParam;
import com.obsatro.business.extern.core.RequestFactory;
import com.obsatro.business.extern.core.Session;

import java.util.LinkedHashMap;

/**
 * Builds and runs vehicle requests on the given session; every method runs its request at once via
 * execute.
 */
public final class VehicleService extends RequestFactory {

    private final ObjectSummaryDeserializer objectSummaryDeserializer = new ObjectSummaryDeserializer();
    private final VehicleDetailsDeserializer vehicleDetailsDeserializer = new VehicleDetailsDeserializer();
    /**
     * Deserializes contract rows into VehicleLogbookInfo and is used by getContracts and
     * getContractsByUid.
     */
    private final VehicleLogbookDeserializer contractDeserializer = new VehicleLogbookDeserializer();
    @SuppressWarnings ( { "UnusedDeclaration", "unused" })
    private final VehicleFeatureDeserializer featureDeserializer = new VehicleFeatureDeserializer();

    public VehicleService(final Session session) {
        super(session);
    }

    /**
     * Returns basic information about your vehicle(s).
     */
    @SuppressWarnings ( { "unchecked" })
    public LinkedHashMap<String, ObjectSummary> getObjectSummaries() {
        // The result map is keyed by entity id, which for ObjectSummary is objectUid.
        return newEntityRequest(ExternAction.showObjectReportExtern, objectSummaryDeserializer, ObjectSummary.ObjectSummaryField.class).execute();
    }

    /**
     * Returns basic information about one or more vehicle(s) for a specified
     * object UID.
     */
    @SuppressWarnings ( { "unchecked" })
    public LinkedHashMap<String, ObjectSummary> getObjectSummariesByUid(final String objectUid) {
        // Same action as getObjectSummaries, but narrowed to one object UID by an extra parameter.
        return newEntityRequest(ExternAction.showObjectReportExtern, objectSummaryDeserializer, ObjectSummary.ObjectSummaryField.class)
            .putParam(ObjectSummary.ObjectSummaryField.objectuid, objectUid)
            .execute();
    }

    /**
     * Attaches a driver to a vehicle (i.e. object UID).
     */
    public void attachDriver(final AttachDriverRequest request) {
        // Only driverNo and objectUid are sent; driverName and driverTelMobile from the request are not
        // used.
        newRequest(ExternAction.attachDriverToVehicle)
            .putParam(AttachDriverRequest.AttachDriverField.driverno, request.driverNo)
            .putParam(AttachDriverRequest.AttachDriverField.objectuid, request.objectUid)
            .execute();
    }

    /**
     * Detaches a driver from a vehicle (i.e. object UID).
     */
    public void detachDriver(final DetachDriverRequest request) throws ErrorCodeException {
        newRequest(ExternAction.detachDriverFromVehicle)
            .putParam(DetachDriverRequest.DetachDriverField.driverno, request.driverNo)
            .putParam(DetachDriverRequest.DetachDriverField.objectuid, request.objectUid)
            .execute();
    }

    /**
     * Updates the logbook mode of a vehicle (i.e. object UID).
     */
    public void updateLogbookMode(final UpdateLogbookModeRequest request) {
        // Sends the numeric code of the trip purpose rather than its name; a null logbookMode
        // throws NullPointerException here.
        newRequest(ExternAction.updateLogbookMode)
            .putParam(UpdateLogbookModeRequest.UpdateLogbookModeField.logbook_mode, request.logbookMode.code)
            .putParam(QueryParam.objectuid, request.objectUid)
            .execute();
    }


    /**
     * Updates the vehicle report (licence plate number, ident number and registration date)
     */
    public void updateVehicle(final UpdateVehicleRequest request) {
        // Null fields are passed on to putParam as they are, so how they are sent depends on the
        // request builder.
        newRequest(ExternAction.updateVehicle)
            .putParam(UpdateVehicleRequest.UpdateVehicleField.objectuid, request.objectUid)
            .putParam(UpdateVehicleRequest.UpdateVehicleField.identnumber, request.identNumber)
            .putParam(UpdateVehicleRequest.UpdateVehicleField.registrationdate, request.registrationDate)
            .putParam(UpdateVehicleRequest.UpdateVehicleField.licenseplatenumber, request.licensePlateNumber)
            .execute();
    }

    /**
     * Updates the odometer of a vehicle (i.e. object UID).
     */
    public void updateOdometer(final UpdateOdometerRequest request) throws ErrorCodeException {
        // Uses the same updateVehicle action as updateVehicle and sends only the odometer value
        // with the UID.
        newRequest(ExternAction.updateVehicle)
            .putParam(UpdateOdometerRequest.UpdateOdometerField.objectuid, request.objectUid)
            .putParam(UpdateOdometerRequest.UpdateOdometerField.odometer, request.odometer)
            .execute();
    }

    /**
     * Returns detailed information about the vehicles.
     */
    @SuppressWarnings ( { "unchecked" })
    public LinkedHashMap<String, VehicleDetails> getVehicleDetails() {
        // The result map is keyed by objectUid, the id of VehicleDetails.
        return newEntityRequest(ExternAction.showVehicleReportExtern, vehicleDetailsDeserializer, VehicleDetails.VehicleDetailsField.class).execute();
    }

    /**
     * Returns detailed information about the vehicle which is assigned to the
     * object UID.
     */
    @SuppressWarnings ( { "unchecked" })
    public LinkedHashMap<String, VehicleDetails> getVehicleDetailsByUid(final String objectUid) {
        // Same action as getVehicleDetails, but narrowed to one object UID.
        return newEntityRequest(ExternAction.showVehicleReportExtern, vehicleDetailsDeserializer, VehicleDetails.VehicleDetailsField.class)
            .putParam(VehicleDetails.VehicleDetailsField.objectuid, objectUid)
            .execute();
    }

    /**
     * Returns the contract information, e.g. whether the logbook mode can be updated.
     */
    @SuppressWarnings ( { "unchecked" })
    public LinkedHashMap<String, VehicleLogbookInfo> getContracts() {
        // Each entry tells whether that vehicle's logbook mode may be updated.
        return newEntityRequest(ExternAction.showContracts, contractDeserializer, VehicleLogbookInfo.VehicleLogbookField.class).execute();
    }

    /**
     * Returns the contract information for a specific object UID.
     */
    @SuppressWarnings ( { "unchecked" })
    public LinkedHashMap<String, VehicleLogbookInfo> getContractsByUid(final String objectUid) {
        // Same action as getContracts, but narrowed to one object UID.
        return newEntityRequest(ExternAction.showContracts, contractDeserializer, VehicleLogbookInfo.VehicleLogbookField.class)
            .putParam(VehicleLogbookInfo.VehicleLogbookField.objectuid, objectUid)
            .execute();
    }
}
