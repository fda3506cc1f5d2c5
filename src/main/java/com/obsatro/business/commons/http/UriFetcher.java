package com.obsatro.business.commons.http;

import android.net.Uri;

/**
 * Executes a HTTP GET request for a Uri and processes the response using a {@link HttpResponseHandler}.
 */
public interface UriFetcher {
    <RESULT> RESULT fetch(final Uri uri, final HttpResponseHandler<RESULT> handler);
}
