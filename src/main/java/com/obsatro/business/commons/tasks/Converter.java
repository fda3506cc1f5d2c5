package com.obsatro.business.commons.tasks;

/**
 * Builds one entity from a RowReader.
 */
public interface Converter<ENTITY> {
    ENTITY convert(final RowReader reader);
}
