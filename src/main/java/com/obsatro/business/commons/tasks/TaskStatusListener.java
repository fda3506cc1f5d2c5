package com.obsatro.business.commons.tasks;

/**
 * Receives a task's errors and state changes, called on the worker thread.
 */
public interface TaskStatusListener {
    void onError(Enum<?> p0, TaskChain p1);

    void onStatusUpdate(TaskChain p0, TaskState p1);
}
