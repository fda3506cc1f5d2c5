/*
 * A unit of background work that runs doInBackground on an executor thread. It reports progress,
 * results and errors to a listener, which it finds through its service by caller qualifier and
 * task id. execute checks for cancellation and runs the work. If the work returns, it sends
 * COMPLETED with the result; on every path it then sends FINISHED. If an exception is thrown, it
 * is logged and passed to the listener's onError, and cancel is then called on each task still
 * queued for the same caller. Cancel and skip only change the status, and checkCancelled turns
 * that into an exception at its next call.
 */
package com.obsatro.business.commons.tasks;

import android.util.Log;

import com.obsatro.business.commons.model.Identifiable;

import lombok.SneakyThrows;

public abstract class Task<RESULT, SERVICE extends TaskService> implements Identifiable, Runnable {
    /**
     * Set by TaskExecutor.executeWithId; stays null for runWith, which makes getListener return
     * null.
     */
    TaskId id;
    RESULT result;
    /**
     * Volatile because cancel and skip can write it from other threads while the worker reads it
     * in checkCancelled.
     */
    private volatile TaskState status;
    protected final TaskChain chain;
    Class<? extends Caller> callerClass;
    /**
     * Set in beforeExecute and cleared in afterExecute, so it is non-null only while run is in
     * progress on the pool.
     */
    TaskExecutor executor;
    public SERVICE service;

    public Task() {
        this.result = null;
        this.chain = new TaskChain(this);
        this.status = TaskState.INITIALIZED;
    }

    /**
     * Looks up the service's registry for the caller qualifier, then the listener for the full id;
     * any missing step, including a null id, gives null.
     */
    private TaskStatusListener getListener() {
        if (this.id != null) {
            final TaskId taskId = this.id;
            final ListenerRegistry<TaskStatusListener> registry = this.service.registrationFor(taskId.callerQualifier);
            if (registry == null) {
                return null;
            }
            return registry.findListener(taskId);
        }
        return null;
    }

    private void reportError(final Exception ex, final Enum<?> code) {
        final String message = ex.getMessage();
        Log.e( getClass().getName(), "error occured: error code = \'" + code + "\', msg = \'" + message + "\'", ex );

        final TaskStatusListener listener = this.getListener();
        if (listener != null) {
            listener.onError(code, this.chain);
        }
    }

    private RESULT execute() {
        this.getClass().getName();

        boolean failed = false;
        try {
            // A task cancelled while still queued stops here, before doInBackground runs, but it
            // still sends FINISHED.
            this.checkCancelled();
            this.result = this.doInBackground();
            // COMPLETED is sent only when doInBackground returns normally.
            this.notifyStatus(this.result, TaskState.COMPLETED);
        }
        catch (CancelException ex) {
            this.getClass().getName();
        }
        catch (SkipException ex) {
            this.getClass().getName();
        }
        catch (ErrorCodeException e) {
            this.reportError(e, e.errorCode);
            failed = true;
        }
        catch (Exception e) {
        	this.reportError(e, Errors.ErrorCode.GENERAL_APP_ERROR);
            failed = true;
        }
        finally {
            // FINISHED is sent on every path with a null result, after COMPLETED or onError.
            this.notifyStatus(null, TaskState.FINISHED);
        }
        // a failed task drops all tasks still queued for the same caller
        if (failed) {
            Log.w(logTag, "cancelling all tasks started by caller \'" + this.id.callerQualifier + "\' after a task was terminated abnormally");
            // forQualifier leaves the class and task id null, which act as wildcards, so every
            // queued task of this caller matches; this runs before afterExecute clears executor.
            this.executor.cancelQueued(TaskId.forQualifier(this.id.callerQualifier));
        }
        this.getClass().getName();

        // After a cancel, skip or failure, result keeps its earlier value, which is null for a
        // fresh task.
        return this.result;
    }

    protected abstract RESULT doInBackground() throws ErrorCodeException;

    @Override
    public final String getId() {
        // Throws if the task was never submitted, because id is set by executeWithId.
        return this.id.toString();
    }

    final void notifyStatus(final RESULT result, final TaskState status) {
        // The status is stored before the listener lookup, so checkCancelled sees a cancel or skip
        // even when no listener is registered.
        this.status = status;
        this.getClass().getName();

        final TaskStatusListener listener = this.getListener();
        if (listener == null) {
            Log.w(this.getClass().getName(), "STATUS UPDATE LISTENER IS NULL -> NOT FIRED! Current task status : " + this.status);
        } else if (status == TaskState.COMPLETED && listener instanceof TaskResultListener) {
            ((TaskResultListener)listener).onCompleted(result, this.chain);
            this.getClass().getName();

        } else {
            listener.onStatusUpdate(this.chain, this.status);
            this.getClass().getName();

        }
    }

    @SneakyThrows
    public final RESULT runWith(final TaskService taskService) {
        this.service = (SERVICE) taskService;
        return this.doInBackground();
    }

    final void setService(final TaskService service) {
        this.service = (SERVICE) service;
    }

    protected void checkCancelled() {
        // A skip is consumed: the status goes back to RUNNING before the throw, so a caught skip
        // does not fire again at the next check, while a cancel throws at every later check.
        if (this.status == TaskState.SKIPPED_RUNNING) {
            this.status = TaskState.RUNNING;
            throw new SkipException();
        }
        if (this.status == TaskState.CANCELLED_RUNNING) {
            throw new CancelException();
        }
    }

    public final void cancel() {
        // Only marks the status and notifies; the work stops at its next checkCancelled call.
        this.notifyStatus(null, TaskState.CANCELLED_RUNNING);
    }

    public final void skip() {
        this.notifyStatus(null, TaskState.SKIPPED_RUNNING);
    }

    final void refreshStatus() {
        // Resends the current status and the last result to whichever listener is registered now.
        this.notifyStatus(this.result, this.status);
    }

    public void run() {
        this.execute();
    }

    public interface Caller {
        String getCallerQualifier();
    }

    public static final class CancelException extends RuntimeException {
        protected CancelException() {
        }
    }

    public static final class SkipException extends RuntimeException {
        protected SkipException() {
        }
    }

    public static final class TaskId implements Identifiable {
        public final String callerQualifier;
        public final String className;
        public final String taskId;

        private TaskId(final Caller caller, final Class<? extends Task<?, ?>> taskClass, final String taskId) {
            // A null caller or class leaves that part null, and toString then prints it as null.
            this.callerQualifier = ((caller != null) ? caller.getCallerQualifier() : null);
            this.className = ((taskClass != null) ? taskClass.getSimpleName() : null);
            this.taskId = taskId;
        }

        TaskId(final Caller caller, final Class taskClass, final String taskId, final byte unused) {
            this(caller, taskClass, taskId);
        }

        private TaskId(final String callerQualifier, final String className) {
            this.callerQualifier = callerQualifier;
            this.className = className;
            this.taskId = null;
        }

        public static TaskId forCaller(final Caller caller, final Class<? extends Task<?, ?>> clazz) {
            return new TaskId(caller, clazz, null);
        }

        static TaskId forQualifier(final String callerQualifier) {
            return new TaskId(callerQualifier, null);
        }

        static TaskId forQualifierAndClass(final String callerQualifier, final String className) {
            return new TaskId(callerQualifier, className);
        }

        @Override
        public final String getId() {
            return this.toString();
        }

        @Override
        public final boolean equals(final Object o) {
            // Compares the caller.class.id strings, so a pattern with null parts equals only an id
            // whose same parts are null.
            return this.toString().equals(o.toString());
        }

        @Override
        public final String toString() {
            // For example, caller MainFragment, class LoadTask and id abc give
            // MainFragment.LoadTask.abc.
            return this.callerQualifier + "." + this.className + "." + this.taskId;
        }
    }
    private final static String logTag = Task.class.getName();
}
