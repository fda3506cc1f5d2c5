package com.obsatro.business.commons.http;

public class HttpUrlFetcherFactory implements UriFetcherFactory {
    private static final org.a.a.i logger = org.a.a.i.a(HttpUrlFetcherFactory.class);

    @Override
    public final UriFetcher createFetcher(final HttpConfig config) {
        // Returns a fetcher that disconnects after each request.
        return new HttpUrlFetcher(config);
    }

}
