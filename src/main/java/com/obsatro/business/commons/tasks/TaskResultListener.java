/*
 * Adds onCompleted, which Task calls with the result in place of onStatusUpdate for COMPLETED.
 */
package com.obsatro.business.commons.tasks;

public interface TaskResultListener<RESULT> extends TaskStatusListener {
    void onCompleted(final RESULT result, final TaskChain chain);
}
