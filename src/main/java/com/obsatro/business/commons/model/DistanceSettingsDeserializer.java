package com.obsatro.business.commons.model;

import com.obsatro.business.commons.tasks.Converter;
import com.obsatro.business.commons.tasks.RowReader;

/**
 * Reads the distance unit with KILOMETER as the fallback, so the result does not depend on the
 * server sending the unit.
 */
public final class DistanceSettingsDeserializer implements Converter {
    @Override
    public final Object convert(final RowReader reader) {
        final DistanceSettings distanceSettings = new DistanceSettings();
        // How a missing or unknown value maps to the fallback is decided by getEnumByIdOrDefault.
        distanceSettings.distanceUnit = reader.getEnumByIdOrDefault(DistanceSettings.DistanceSettingsField.distanceunit, DistanceUnit.KILOMETER);
        return distanceSettings;
    }
}
