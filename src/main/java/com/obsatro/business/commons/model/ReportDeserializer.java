/*
 * Turns each row into a ReportName built only from the string in the reportname column.
 */
package com.obsatro.business.commons.model;

import com.obsatro.business.commons.tasks.Converter;
import com.obsatro.business.commons.tasks.RowReader;

public final class ReportDeserializer implements Converter {
    @Override
    public final Object convert(final RowReader reader) {
        return new ReportName(reader.getString(ReportName.ReportColumn.reportname));
    }
}
