/*
 * Turns one row into a PositionFix with coordinate, course, text time, millisecond time and speed.
 */
package com.obsatro.business.commons.model;

import com.obsatro.business.commons.tasks.Converter;
import com.obsatro.business.commons.tasks.RowReader;

public final class PositionDeserializer implements Converter {
    @Override
    public final Object convert(final RowReader reader) {
        // PositionFix extends BaseEntity, so each conversion also takes the next counter ID.
        final PositionFix positionFix = new PositionFix();
        positionFix.position = reader.getCoordinate(PositionFix.PositionField.latitude, PositionFix.PositionField.longitude);
        positionFix.course = reader.getInteger(PositionFix.PositionField.course);
        // time must be read before timeMs because getTimeInMillis receives it as its second
        // argument; swapping the lines would pass null.
        positionFix.time = reader.getString(PositionFix.PositionField.pos_time);
        positionFix.timeMs = reader.getTimeInMillis(PositionFix.PositionField.pos_time_in_ms, positionFix.time);
        positionFix.speed = reader.getInteger(PositionFix.PositionField.speed);
        return positionFix;
    }
}
