package com.obsatro.business.logbook.model;

import com.obsatro.business.commons.model.Driver;

import java.util.List;

/**
 * A logbook record of a vehicle and driver together with start and end odometer values.
 * 
 *
 */
public final class LogbookRecord {
    
    public VehicleInfo vehicle;
    public Driver driver;
    /**
     * Odometer values are boxed so either end may be null when unknown.
     */
    public Long startOdometer;
    public Long endOdometer;
    public List<LibraryEntry> links;

    /**
     * The no-argument constructor leaves every field null, including links.
     */
    public LogbookRecord() {
    }

    public LogbookRecord(final VehicleInfo vi, final Driver selectedDriver, Long _startOdometer,
            Long _endOdometer) {
        vehicle = vi;
        driver = selectedDriver;
        startOdometer = _startOdometer;
        endOdometer = _endOdometer;
    }
}
