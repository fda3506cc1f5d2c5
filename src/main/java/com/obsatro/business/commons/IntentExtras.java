/*
 * Holds string keys for intent extras that describe a task, who called it and its outcome.
 */
package com.obsatro.business.commons;

public interface IntentExtras {

    /**
     * Each key is this interface's qualified class name plus a suffix, such as BASE_NAME +
     * ".task".
     */
    public static final String BASE_NAME = IntentExtras.class.getName(),
        TASK = BASE_NAME + ".task",
        TASK_ID = BASE_NAME + ".taskId",
        TASK_QUALIFIER = BASE_NAME + ".taskQualifier",
        USER_QUALIFIER = BASE_NAME + ".userQualifier",

        CALLING_CLASS = BASE_NAME + ".callingClass",

        SUCCESS = BASE_NAME + ".success",
        RESULT = BASE_NAME + ".result",
        ERROR_CODE = BASE_NAME + ".errorCode";
}
