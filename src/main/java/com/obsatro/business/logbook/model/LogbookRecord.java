package com.obsatro.business.logbook.model;

import com.obsatro.business.commons.model.Driver;

import java.util.List;

/**
 * A logbook record of a vehicle and driver together with the time and odometer value at which the
 * current logbook mode started.
 * 
 *
 */
public final class LogbookRecord {
    
    public VehicleInfo vehicle;
    public Driver driver;
    /**
     * Both values are boxed so either may be null when unknown.
     */
    public Long modeStartTime;
    public Long modeStartOdometer;
    public List<LibraryEntry> links;

    /**
     * The no-argument constructor leaves every field null, including links.
     */
    public LogbookRecord() {
    }

    public LogbookRecord(final VehicleInfo vehicle, final Driver driver, Long modeStartTime,
            Long modeStartOdometer) {
        this.vehicle = vehicle;
        this.driver = driver;
        this.modeStartTime = modeStartTime;
        this.modeStartOdometer = modeStartOdometer;
    }
}
