package com.obsatro.business.commons.http;

/**
 * Configuration object used by the {@link UriFetcher}.
 *
 */
public final class HttpConfig {

    public final String charset;

    public final String proxyHost;

    public final Integer proxyPort;

    /**
     * Fixed at 10 s; no constructor changes it, so the negative-value checks in the fetcher can
     * only fail if the field is altered.
     */
    final Integer readTimeoutMs = 10000;

    /**
     * Fixed at 1 s for establishing the connection, separate from the read timeout.
     */
    final Integer connectTimeoutMs = 1000;

    /**
     * The regex to match secrets in the URL that may not be logged.
     */
    String secretPattern;

    /**
     * Optional replacement String for the matched secrets in the URL that may not be logged, e.g. pass=xxxx&
     */
    String secretReplacement;

    public HttpConfig() {
        // With no proxy host or port, the fetcher falls back to the platform's default proxy
        // handling.
        this("UTF8", null, null);
    }

    public HttpConfig(final String proxyHost, final int proxyPort) {
        this("UTF8", proxyHost, proxyPort);
    }

    private HttpConfig(final String charset, final String proxyHost, final Integer proxyPort){
        this.charset = charset;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }
}
