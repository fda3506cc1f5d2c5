/*
 * Defines error codes; Task uses GENERAL_APP_ERROR for any unexpected exception.
 */
package com.obsatro.business.commons.tasks;

public interface Errors {
    public enum ErrorCode {
        GENERAL_APP_ERROR, DATABASE_ERROR;
    }
}
