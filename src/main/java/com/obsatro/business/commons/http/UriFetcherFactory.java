/*
 * Abstraction for creating a UriFetcher from an HttpConfig.
 */
package com.obsatro.business.commons.http;

public interface UriFetcherFactory {
    UriFetcher createFetcher(final HttpConfig config);
}
