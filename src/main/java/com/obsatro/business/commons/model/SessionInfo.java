/*
 * Pairs a session token with an object UID; getId returns the token, as in SessionCredentials.
 */
package com.obsatro.business.commons.model;

/**
 * Entity with session information.
 */
public final class SessionInfo implements Identifiable {

    public String sessionToken;
    public String objectUid;

    @Override
    public final String getId() {
        return sessionToken;
    }

    public enum SessionField {

        sessiontoken, objectuid
    }
}
