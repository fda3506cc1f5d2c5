/*
 * Holds a session token and cak, which CredentialsDeserializer fills; getId returns the token,
 * which serves as the identifier.
 */
package com.obsatro.business.commons.model;

/**
 * Entity with credentials information.
 */
public final class SessionCredentials implements Identifiable {

    public String sessionToken;
    public String cak;

    @Override
    public final String getId() {
        return sessionToken;
    }

    public enum CredentialsField {
        sessiontoken, cak
    }
}
