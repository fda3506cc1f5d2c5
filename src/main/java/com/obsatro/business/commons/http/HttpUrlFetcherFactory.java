/*
 * Supplies a new plain HttpUrlFetcher on each call, bound to the given HttpConfig.
 */
package com.obsatro.business.commons.http;

public class HttpUrlFetcherFactory implements UriFetcherFactory {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(HttpUrlFetcherFactory.class);

    @Override
    public final UriFetcher createFetcher(final HttpConfig config) {
        return new HttpUrlFetcher(config);
    }

}
