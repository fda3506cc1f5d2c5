/*
 * A checked exception that carries an enum error code along with the usual message and cause;
 * Task.execute reports that code to the listener instead of a general error.
 */
package com.obsatro.business.commons.tasks;

public final class ErrorCodeException extends Exception {
    public final Enum<?> errorCode;

    public ErrorCodeException(final Enum<?> errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorCodeException(final Enum<?> errorCode, final String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ErrorCodeException(final Enum<?> errorCode, final String message, final Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
