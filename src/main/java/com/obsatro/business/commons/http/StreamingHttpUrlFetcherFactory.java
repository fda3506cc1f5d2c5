/*
 * Implements UriFetcherFactory by returning a new StreamingHttpUrlFetcher, which does not
 * disconnect after a request, for each HttpConfig passed in.
 */
package com.obsatro.business.commons.http;

/**
 * Factory for creating {@link StreamingHttpUrlFetcher} instances.
 */
public class StreamingHttpUrlFetcherFactory implements UriFetcherFactory {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(StreamingHttpUrlFetcherFactory.class);

    @Override
    public final UriFetcher createFetcher(final HttpConfig config) {
        return new StreamingHttpUrlFetcher(config);
    }
}
