package com.obsatro.business.commons.tasks;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obsatro.business.commons.IntentExtras;
import com.obsatro.business.commons.service.ServiceBinder;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public abstract class TaskService extends Service {

	private ServiceBinder<TaskService> binder = new ServiceBinder<TaskService>(this);

	/**
	 * Runs one task at a time; the second argument is the worker count and the third a duration in
	 * milliseconds (0 here, 5 * 1000 for the background queue).
	 */
	public final TaskExecutor immediateQueue = new TaskExecutor(this, 1, 0);
	/**
	 * One worker per CPU core, as counted in /sys; falls back to 2 when the count cannot be read.
	 */
	public final TaskExecutor backgroundQueue =
			new TaskExecutor(this, countCpuCores(), 5 * 1000L);

	/**
	 * Asks every task in the list to refresh its status. A CopyOnWriteArrayList lets tasks be
	 * added or removed while this loop runs.
	 */
	static void refreshStatuses(CopyOnWriteArrayList<Task<?, ?>> runningTasks) {

		for (Task<?, ?> task : runningTasks) {
			task.refreshStatus();
		}
	}

	private static int countCpuCores() {

		class CpuFileFilter implements FileFilter {

			@Override
			public boolean accept(File pathname) {
				// Matches only "cpu" plus one digit, so "cpu10" and up are not counted, and
				// "cpufreq" and "cpuidle" are left out.
				return Pattern.matches("cpu[0-9]", pathname.getName());
			}
		}

		// If the directory is missing, listFiles returns null and files.length throws, which lands
		// in the fallback.
		try {
			File dir = new File("/sys/devices/system/cpu/");
			File[] files = dir.listFiles(new CpuFileFilter());
			return files.length;
		} catch (Exception e) {
			return 2;
		}
	}

	/**
	 * Creates an Intent that can be used to run a Task in a TaskService.
	 *
	 * @param context Android application context
	 * @param taskServiceClass the type of service to start the task within
	 * @param task Task to run
	 * @param caller Caller the result should be routed to upon termination
	 * @param taskId id by which the task can be referenced for cancellation actions
	 * @return an Intent that can be used with {@link Context#startService(Intent)} to start the task
	 */
	public static Intent createIntent(Context context, Class<? extends TaskService> taskServiceClass, Task<?, ?> task,
			Task.Caller caller, String taskId) {
		// Stores the caller's class in the task so the service can create a new caller and send
		// the result back to it.
		task.callerClass = caller.getClass();
		Intent intent = new Intent(context, taskServiceClass);
		// The caller qualifier is carried as the intent's type, which keeps intents from different
		// callers apart.
		intent.setType(caller.getCallerQualifier());
		intent.putExtra(IntentExtras.TASK, task);
		intent.putExtra(IntentExtras.TASK_ID, taskId);
		intent.setPackage(context.getPackageName());
		return intent;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}

	/**
	 * Implemented to get Task status updates from queues and relay the results via an Intent
	 * broadcast.
	 */
	private final ResultCallback callbacks = this.new ResultCallback();

	/**
	 * Maps a caller qualifier to its listener registry. Concurrency level 1 assumes writes come
	 * from one thread.
	 */
	final ConcurrentHashMap<String, ListenerRegistry<TaskStatusListener>> listenerRegistries =
			new ConcurrentHashMap<String, ListenerRegistry<TaskStatusListener>>(4, 0.75f, 1);

	/**
	 * The listener registry of the given caller qualifier, or null if none is registered.
	 */
	ListenerRegistry<TaskStatusListener> registrationFor(String callerQualifier) {
		return this.listenerRegistries.get(callerQualifier);
	}

	/**
	 * Files the registry under its caller's qualifier, replacing an older one of the same caller,
	 * and has every running task send its current state to the listeners just attached.
	 */
	public void addListener(ListenerRegistry<TaskStatusListener> registry) {
		this.listenerRegistries.put(registry.caller.getCallerQualifier(), registry);
		refreshStatuses(this.immediateQueue.runningTasks);
		refreshStatuses(this.backgroundQueue.runningTasks);
	}

	public void detachListeners(String callerQualifier) {
		this.listenerRegistries.remove(callerQualifier);
	}

	/**
	 * Runs a task on the immediate queue for the given caller.
	 */
	public void execute(Task<?, ?> task, Task.Caller caller) {
		this.immediateQueue.execute(task, caller);
	}

	/**
	 * Broadcasts the outcome of a task to the caller class it was started for: the error reason if
	 * one is given, the result otherwise.
	 */
	@SuppressWarnings("rawtypes")
	private void sendResult(TaskChain chain, Serializable result, Enum reason) {

		TaskService.this.getClass().getName();
		new StringBuilder("Sending result to: ").append(chain.task.callerClass.getName());

		// The broadcast is aimed explicitly at the caller class and limited to this package.
		Intent intent = new Intent(getApplicationContext(), chain.task.callerClass);
		intent.putExtra(IntentExtras.CALLING_CLASS, chain.task.callerClass);
		intent.putExtra(IntentExtras.TASK_QUALIFIER, chain.task.id.className);
		intent.putExtra(IntentExtras.TASK_ID, chain.task.id.taskId);
		// A non-null reason means failure; in that case only the error is sent and the result is
		// dropped.
		intent.putExtra(IntentExtras.SUCCESS, reason == null);
		if (reason != null) {
			intent.putExtra(IntentExtras.ERROR_CODE, reason);
		} else {
			intent.putExtra(IntentExtras.RESULT, result);
		}
		intent.setPackage(getPackageName());

		sendBroadcast(intent);
	}

	/**
	 * Callback/listener implementation on all task status changes in queues. Relays task results
	 * and errors to the caller via an Intent broadcast.
	 */
	private final class ResultCallback implements TaskResultListener<Object> {

		@Override
		@SuppressWarnings("rawtypes")
		public void onStatusUpdate(TaskChain chain, TaskState newState) {
			// NOOP
		}

		@Override
		public void onError(Enum reason, TaskChain chain) {
			sendResult(chain, null, reason);
		}

		@Override
		public void onCompleted(Object result, TaskChain chain) {
			// The cast throws ClassCastException if a task completes with a result that is not
			// Serializable.
			sendResult(chain, (Serializable) result, null);
		}
	}

	/**
	 * Send task to the immediateQueue for processing and dispatch the result via callback.
	 *
	 * @param intent Intent indicating and transporting Task to be executed
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The intent can be null when the system restarts a sticky service, so that case is
		// skipped.
		if ((null != intent) && intent.hasExtra(IntentExtras.TASK)) {

			Task<?, ?> task = (Task<?, ?>) intent.getSerializableExtra(IntentExtras.TASK);

			Task.Caller caller;
			try {
				// The caller class needs a public no-argument constructor; if it has none, the
				// task is dropped.
				caller = task.callerClass.newInstance();

				// register listener for all subsequently queued tasks and for this one
				synchronized (this.listenerRegistries) {
					if (this.listenerRegistries.containsKey(caller.getCallerQualifier())) {
						ListenerRegistry registry =
								this.listenerRegistries.get(caller.getCallerQualifier());
						// Listeners are keyed by the task's simple name, so two task classes with
						// the same simple name overwrite each other.
						registry.listeners.put(task.getClass().getSimpleName(), this.callbacks);
					} else {
						ListenerRegistry<TaskStatusListener> registry =
								new ListenerRegistry<TaskStatusListener>(caller, null,
										new TaskHandlerInfo(task.getClass(), this.callbacks));
						this.listenerRegistries.put(caller.getCallerQualifier(), registry);
					}
				}

				// Runs with the task id the caller supplied, which may be null.
				this.immediateQueue.executeWithId(task, caller,
						intent.getStringExtra(IntentExtras.TASK_ID));
			} catch (InstantiationException e) {
				new StringBuilder("Failed starting task ").append(task)
						.append(" from Intent, cannot instaniate Caller class");
			} catch (IllegalAccessException e) {
				new StringBuilder("Failed starting task ").append(task)
						.append(" from Intent, cannot instaniate Caller class");
			}
		}
		// Asks the system to restart the service after it is killed, which passes a null intent.
		return START_STICKY;
	}
}
