/*
 * Groups the four login values sent with every request, plus a package-private session token that
 * is set to null here and read only inside the core package.
 */
package com.obsatro.business.extern.core;

public final class Credentials {
    public final String account;
    public final String username;
    public final String password;
    public final String apiKey;
    final String sessionToken;

    public Credentials(String aAccount, String aUsername, String aPassword, String aApiKey) {
        this(aAccount, aUsername, aPassword, aApiKey, (byte) 0);
    }

    /**
     * The constructor always leaves sessionToken null, and RequestBuilder.putParam drops null
     * values, so no sessiontoken parameter is sent for these credentials.
     */
    private Credentials(String aAccount, String aUsername, String aPassword, String aApiKey, byte dummy) {
        account = aAccount;
        username = aUsername;
        password = aPassword;
        apiKey = aApiKey;
        sessionToken = null;
    }
}
