/*
 * Builds a Driver from one row, copying each column named by Driver.DriverField into its field.
 * Enum fields are read with getEnumByIdOrDefault, each with its own fallback constant. readDriver
 * is public and static, and convert only delegates to it.
 */
package com.obsatro.business.commons.model;

import com.obsatro.business.commons.tasks.Converter;
import com.obsatro.business.commons.tasks.RowReader;
import com.obsatro.business.commons.util.StringUtils;

public final class DriverDeserializer implements Converter {

    public static Driver readDriver(final RowReader reader) {
        final String driverNo = reader.getString(Driver.DriverField.driverno);
        // A row with no driver number yields null, not a Driver, so convert can also return null.
        if (driverNo == null) {
            return null;
        }
        final Driver driver = new Driver();
        driver.driverNo = driverNo;
        driver.name = reader.getString(Driver.DriverField.name1);
        driver.email = reader.getString(Driver.DriverField.email);
        driver.manualAssignment = reader.getEnumByIdOrDefault(Driver.DriverField.manualassignment, ManualAssignment.UNKNOWN);
        // A non-blank pin column wins, and only its String.hashCode is kept, since Driver has no
        // PIN field: "1234" is stored as 1509442. Otherwise the ready pinHashcode column is used.
        final String pin = reader.getString(Driver.DriverField.pin);
        if (StringUtils.isNotBlank(pin)) {
            driver.pinHashcode = pin.hashCode();
        } else {
            driver.pinHashcode = reader.getInteger(Driver.DriverField.pinHashcode);
        }
        driver.telMobile = reader.getString(Driver.DriverField.telmobile);
        driver.objectUid = reader.getString(Driver.DriverField.objectuid);
        driver.signOnRole = reader.getEnumByIdOrDefault(Driver.DriverField.signonrole, SignOnRole.DRIVER);
        driver.currentWorkState = reader.getEnumByIdOrDefault(Driver.DriverField.current_workstate, DriverWorkState.UNKNOWN);
        driver.dtCardId = reader.getString(Driver.DriverField.dt_cardid);
        return driver;
    }

    @Override
    public final Object convert(final RowReader reader) {
        return readDriver(reader);
    }
}
