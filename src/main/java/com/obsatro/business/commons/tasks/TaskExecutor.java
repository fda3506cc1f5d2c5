/*
 * A thread pool that runs Tasks. Before submitting each one, it gives the task its service and a
 * caller.class.id, and it tracks running tasks between beforeExecute and afterExecute. Queued
 * tasks can be cancelled by a TaskId pattern whose null parts match anything, and cancelRunning
 * also cancels running tasks whose id equals the pattern exactly. With a core size of 1 and an
 * unbounded queue, ThreadPoolExecutor never adds a second thread, so tasks run one at a time in
 * submission order.
 */
package com.obsatro.business.commons.tasks;

import com.obsatro.business.commons.tasks.Task.Caller;
import com.obsatro.business.commons.tasks.Task.TaskId;

import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor extends ThreadPoolExecutor {
    private final LinkedBlockingQueue<Runnable> queue;
    private final TaskService service;
    /**
     * Copy-on-write, so cancelRunning can iterate while workers add and remove tasks.
     */
    final CopyOnWriteArrayList<Task<?, ?>> runningTasks;
    
    public TaskExecutor(final TaskService taskService, final int threads, final long keepAlive) {
        super(1, threads, keepAlive, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        this.runningTasks = new CopyOnWriteArrayList<Task<?, ?>>();
        this.service = taskService;
        this.queue = (LinkedBlockingQueue<Runnable>)this.getQueue();
    }

    public final void cancelQueued(final TaskId taskId) {
        new StringBuilder("Cancelling all enqueued tasks equaling the id pattern: \'").append(taskId).append("\'...");
        // Locking the queue keeps executeWithId from submitting while the scan runs.
        synchronized (this.queue) {
            for (final Runnable next : this.queue) {
                final Task<?, ?> task = (Task<?, ?>)next;
                final TaskId id = task.id;
                boolean matches;
                // A null part of the pattern matches anything: forQualifier("A") matches A.Load.1
                // and A.Save.2 but not B.Load.3.
                if ((taskId.callerQualifier != null && !taskId.callerQualifier.equals(id.callerQualifier)) || (taskId.className != null && !taskId.className.equals(id.className)) || (taskId.taskId != null && !taskId.taskId.equals(id.taskId))) {
                    matches = false;
                }
                else {
                    matches = true;
                }
                if (matches) {
                    // Cancelled tasks stay in the queue and stop at checkCancelled when a worker
                    // runs them.
                    task.cancel();
                }
            }
        }
    }
    
    public final void execute(final Task<?, ?> task, final Caller caller) {
        // A random UUID makes each submission's id unique.
        this.executeWithId(task, caller, UUID.randomUUID().toString());
    }
    
	public final void executeWithId(final Task<?, ?> task, final Caller caller, final String taskId) {
        // Service and id are set before submission, since run needs both for listener lookup and
        // reads id.callerQualifier on failure.
        task.setService(this.service);
        task.id = new TaskId(caller, task.getClass(), taskId, (byte) 0);
        final StringBuilder sb = new StringBuilder("executing serial task \'");
        sb.append(task.id.toString());
        sb.append("\'...");
        
        synchronized( queue )
        {
        	execute(task);
        }
    }
    
    protected void afterExecute(final Runnable r, final Throwable t) {
        // After run returns, the task leaves the running list and its executor is null again.
        this.runningTasks.remove(r);
        ((Task)r).executor = null;
    }
    
    public final void cancelRunning(final TaskId taskId) {
        this.cancelQueued(taskId);
        new StringBuilder("Cancelling active tasks with id: \'").append(taskId).append("\'...");
        synchronized (this.runningTasks) {
            for (final Task<?, ?> task : this.runningTasks) {
                // Unlike cancelQueued, a running task must equal the full id, so null parts match
                // only null parts.
                if (task.id.equals(taskId)) {
                    task.cancel();
                }
            }
        }
    }
    
    protected void beforeExecute(final Thread thread, final Runnable runnable) {
        ((Task)runnable).executor = this;
        // executor is set before run, so a failing task can cancel its caller's queued tasks.
        this.runningTasks.add((Task<?, ?>)runnable);
    }
    
    private final static String logTag = TaskExecutor.class.getName();

}
