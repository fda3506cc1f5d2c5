package com.obsatro.business.logbook.model;

/**
 * Contains error codes specific to the logbook.
 * 
 */
public enum LogbookErrorCode {

	/**
	 * Error codes reported by logbook tasks; ODOMETER_UPDATE_NOT_SUPPORTED has its own handler in
	 * UpdateVehicleFragment.
	 */
	DRIVER_PIN_INVALID,

	ODOMETER_UPDATE_NOT_SUPPORTED,
    
    CONTACT_MISSING,

    PURPOSE_MISSING,

    CONTACT_AND_PURPOSE_MISSING,

	NO_DRIVER_AVAILABLE, LOGBOOK_TOO_BIG, DRIVER_MISSING
}
