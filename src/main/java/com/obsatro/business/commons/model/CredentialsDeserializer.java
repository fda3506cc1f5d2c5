/*
 * Turns one row from a RowReader into a new SessionCredentials by copying the sessiontoken and cak
 * columns into the matching fields, one instance per call.
 */
package com.obsatro.business.commons.model;

import com.obsatro.business.commons.tasks.Converter;
import com.obsatro.business.commons.tasks.RowReader;

public final class CredentialsDeserializer implements Converter {

    @Override
    public final Object convert(final RowReader reader) {
        final SessionCredentials credentials = new SessionCredentials();
        credentials.sessionToken = reader.getString(SessionCredentials.CredentialsField.sessiontoken);
        credentials.cak = reader.getString(SessionCredentials.CredentialsField.cak);
        return credentials;
    }
}
