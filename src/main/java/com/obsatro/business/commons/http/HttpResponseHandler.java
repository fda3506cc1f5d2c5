package com.obsatro.business.commons.http;

import com.obsatro.business.commons.tasks.ErrorCodeException;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Called for a successful HTTP response with <code>HttpURLConnection responseCode == 200</code>
 */
public interface HttpResponseHandler<RESULT> {
    /**
     * Runs before the connection is closed in onRequestFinished, so the body must be read here,
     * not later.
     */
    RESULT handle(final HttpURLConnection urlConnection) throws ErrorCodeException, IOException;
}
