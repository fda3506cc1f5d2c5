package com.obsatro.business.commons.http;

import java.net.HttpURLConnection;

/**
 * Same as {@link HttpUrlFetcher}, but can be used for performance measurements of host response time only as the
 * response was not necessarily fetched completely. !
 */
public class StreamingHttpUrlFetcher extends HttpUrlFetcher implements UriFetcher {

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(StreamingHttpUrlFetcher.class);

    public StreamingHttpUrlFetcher(HttpConfig config) {
        super(config);
    }

    /**
     * Leaves the connection open so the handler can hand out a stream that is still being read;
     * callers then own closing it.
     */
    @Override
    protected final void onRequestFinished(final HttpURLConnection urlConnection, final long beforeTs,
            final String logUrl) {
        // no disconnect!
        final long durationMs = System.currentTimeMillis() - beforeTs;
        logger.debug("streaming http client returns in " + durationMs + " ms from GET for: " + logUrl
                + ", note: result was not necessarily fetched completely!");
    }
}
