/*
 * Turns one row into a new SessionInfo by reading only the sessiontoken and objectuid columns; no
 * other field is set.
 */
package com.obsatro.business.commons.model;

import com.obsatro.business.commons.tasks.Converter;
import com.obsatro.business.commons.tasks.RowReader;

public final class SessionDeserializer implements Converter {

    @Override
    public final Object convert(final RowReader reader) {
        final SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.sessionToken = reader.getString(SessionInfo.SessionField.sessiontoken);
        sessionInfo.objectUid = reader.getString(SessionInfo.SessionField.objectuid);
        return sessionInfo;
    }
}
