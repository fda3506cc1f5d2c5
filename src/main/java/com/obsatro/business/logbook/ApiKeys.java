package com.obsatro.business.logbook;

/**
 * Key that identifies this app to the fleet server; it is sent with every request as apikey.
 */
public final class ApiKeys {

    private static final String logbookApiKey = "logbook-android";

    private ApiKeys() {
    }

    /**
     * The same fixed value for every user and every request.
     */
    public static String apiKey() {
        return logbookApiKey;
    }
}
