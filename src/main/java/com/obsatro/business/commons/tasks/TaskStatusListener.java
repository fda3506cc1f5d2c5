/*
 * Receives error codes and status changes from Task, each one with the task's chain.
 */
package com.obsatro.business.commons.tasks;

public interface TaskStatusListener {
    void onError(Enum<?> errorCode, TaskChain chain);

    void onStatusUpdate(TaskChain chain, TaskState state);
}
