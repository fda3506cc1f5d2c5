package com.obsatro.business.commons.tasks;

/**
 * Builds one entity from a TripValueReader.
 */
public interface Converter<ENTITY> {
    ENTITY convert(final TripValueReader p0);
}
