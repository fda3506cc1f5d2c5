/*
 * Performs an HTTP GET for a Uri and hands a 200 response to the caller's HttpResponseHandler,
 * retrying some failures. fetch first builds a URL for logging with secrets masked. It then loops:
 * each pass opens a connection, through the configured proxy when both host and port are set,
 * applies the timeouts from HttpConfig, reads the status code, and either calls the handler or
 * throws. Timeouts, IO errors and unrecognised responses are counted and retried through
 * handleFailedAttempt. Every pass ends in onRequestFinished, which subclasses can override to
 * change how the connection is released.
 */
package com.obsatro.business.commons.http;

import android.net.Uri;

import com.obsatro.business.commons.tasks.ErrorCodeException;
import com.obsatro.business.commons.util.IoUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;


import lombok.SneakyThrows;

/**
 * Generic http URL fetcher which wraps the Android internal HttpURLConnection using 
 * the basic GET method to fetch the resource of an URI.
 * It works out of the box with HTTPS URLs, as well as HTTP.
 * 
 * <p>By default uses the internal proxy configuration of Android.
 * The proxy can however be set up using the configuration.</p>
 *
 */
public class HttpUrlFetcher implements UriFetcher {

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(HttpUrlFetcher.class);

    private final HttpConfig config;

    public HttpUrlFetcher(final HttpConfig config) {
        this.config = config;
    }

    @Override
    @SneakyThrows
    public final <RESULT> RESULT fetch(final Uri uri, final HttpResponseHandler<RESULT> handler) {
        // Taken once before the first attempt, so the duration logged after each pass includes all
        // earlier retries.
        final long beforeTs = System.currentTimeMillis();
        final String urlString = uri.toString();
        RESULT result = null;
        int retryCounter = 0;
        boolean done = false;
        HttpURLConnection urlConnection = null;

        logger.debug("http client starts GET for: ");
        // Only logUrl is written to the log; the request itself uses urlString. Without a
        // secretPattern the URL is logged as is.
        String logUrl = urlString;
        if (config.secretPattern != null){
            // Every match of the regex is replaced; e.g. a pattern pass=[^&]*& turns
            // ?user=a&pass=b&x=1 into ?user=a&pass=xxxx&x=1.
            final String replacement = config.secretReplacement == null ? "pass=xxxx&" : config.secretReplacement;
            logUrl = urlString.replaceAll(config.secretPattern, replacement);
        }
        logger.debug(logUrl);

        while (!done) {
            try {
                final URL url = new URL(urlString);
                final String proxyHost = config.proxyHost;
                final Integer proxyPort = config.proxyPort;
                // Both values must be set; with either one null the connection uses the platform's
                // default proxy handling.
                if (proxyHost != null && proxyPort != null) {
                    logger.debug("http request goes through proxy '" + proxyHost + ":" + proxyPort + "'...");
                    final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
                    urlConnection = (HttpURLConnection) url.openConnection(proxy);
                } else {
                    urlConnection = (HttpURLConnection) url.openConnection();
                }

                // Set the read timeout so that we fail by timeout
                // while reading from not-responding hosts
                if (config.readTimeoutMs == null || config.readTimeoutMs < 0) {
                    // These IllegalStateExceptions are caught by the generic catch below and
                    // surface as a GENERAL ErrorCodeException, with no retry.
                    throw new IllegalStateException("read timeout must be zero or greater");
                }
                urlConnection.setReadTimeout(config.readTimeoutMs);

                if (config.connectTimeoutMs == null || config.connectTimeoutMs < 0) {
                    throw new IllegalStateException("connection timeout must be zero or greater");
                }
                urlConnection.setConnectTimeout(config.connectTimeoutMs);

                // getResponseCode sends the request, so connect and read timeouts are raised here
                // and land in the SocketTimeoutException branch.
                final int responseCode = urlConnection.getResponseCode();
                switch (responseCode) {
                // Every code other than 200 throws in this branch, so control never reaches the
                // HTTP_OK case from here; only -1 is later retried.
                default:
                    if (responseCode == -1) { // Unrecognised responses give response code -1
                        throw new ErrorCodeException(HttpErrorType.WEIRD_HTTP_ERROR,
                                "http client got the WEIRD HTTP response code " + responseCode
                                        + ", response message = '" + urlConnection.getResponseMessage() + "'");
                    } else {
                        throw new ErrorCodeException(HttpErrorType.HTTP_ERROR,
                                "http client got the HTTP response code " + responseCode + ", response message = '"
                                        + urlConnection.getResponseMessage() + "'");
                    }
                case HttpURLConnection.HTTP_OK:
                    // The handler reads the response while the connection is still open, because
                    // the finally block runs only after it returns. An ErrorCodeException from the
                    // handler is rethrown unless its type is WEIRD_HTTP_ERROR.
                    result = handler.handle(urlConnection);
                    done = true;
                    break;
                }
            } catch (final ErrorCodeException ex) {
                if (ex.errorCode == HttpErrorType.WEIRD_HTTP_ERROR) {
                    retryCounter = handleFailedAttempt(retryCounter, ex, HttpErrorType.WEIRD_HTTP_ERROR);
                } else {
                    throw ex;
                }
            } catch (final SocketTimeoutException e) {
                // This catch must stay above the IOException catch, since SocketTimeoutException
                // is a subclass and would otherwise be reported as SERVER_NOT_AVAILABLE.
                retryCounter = handleFailedAttempt(retryCounter, e, HttpErrorType.TIMEOUT);
            } catch (final IOException e) {
                retryCounter = handleFailedAttempt(retryCounter, e, HttpErrorType.SERVER_NOT_AVAILABLE);
            } catch (final Exception e) {
                // Any other exception, such as a runtime exception from the handler, is wrapped
                // once as GENERAL and is not retried.
                logger.debug(e.getMessage(), e);
                throw new ErrorCodeException(HttpErrorType.GENERAL, e.getMessage(), e);
            } finally {
                // Runs after every pass, whether it succeeded, will be retried or failed, before
                // the next attempt or before an exception leaves fetch.
                onRequestFinished(urlConnection, beforeTs, logUrl);
            }
        }

        return result;
    }

    /**
     * @return current fail counter in order to be passed into the next iteration of the retry loop
     * @throws ErrorCodeException
     *             is thrown if maximum count of retries is reached
     */
    private static int handleFailedAttempt(int currentRetryCounter, final Exception e, final Enum<?> errorType)
            throws ErrorCodeException {
        // Attempts are counted from 0, so failures are logged as #0, #1 and #2. The third failure
        // raises the counter to 3 and throws, so fetch makes at most three attempts. The exception
        // carries the error type of that last failure and its cause.
        logger.debug("http request failed, attempt #" + currentRetryCounter + " failed, msg = " + e.getMessage(), e);
        if (++currentRetryCounter >= 3) {
            throw new ErrorCodeException(errorType, e.getMessage(), e);
        }
        return currentRetryCounter;
    }

    /**
     * Releases the connection through IoUtils.disconnectAll and logs the total time. urlConnection
     * is the one from the latest pass that assigned it, and is null if no connection has been
     * opened yet.
     */
    protected void onRequestFinished(final HttpURLConnection urlConnection, final long beforeTs, final String logUrl) {
        IoUtils.disconnectAll(urlConnection);
        final long durationMs = System.currentTimeMillis() - beforeTs;
        logger.debug("http client returns in " + durationMs + " ms from GET for: " + logUrl);
    }

}
