package com.obsatro.business.commons.http;

/**
 * Failure categories carried by ErrorCodeException; only WEIRD_HTTP_ERROR, TIMEOUT and
 * SERVER_NOT_AVAILABLE are retried by HttpUrlFetcher.
 */
public enum HttpErrorType {
    
    /**
     * SocketTimeoutException
     */
    TIMEOUT,

    /**
     * Any unexpected HTTP error response code, i.e. other than 200.
     */
    HTTP_ERROR,

    /**
     * Weird HttpResponseCode -1 is reserved for code processing of responses. A response code is -1 if the connection
     * could not be decoded as a HTTP response.
     */
    WEIRD_HTTP_ERROR,

    /**
     * e.g. IOException
     */
    SERVER_NOT_AVAILABLE,

    /**
     * e.g. parse exceptions because we got unexpected content
     */
    GENERAL,
}
