/*
 * Holds, for one caller, the listener for each task class keyed by simple class name. It hands out
 * a listener only for task ids that carry the same caller qualifier; a mismatch or a missing entry
 * yields null and a warning.
 */
package com.obsatro.business.commons.tasks;

import android.util.Log;

import java.util.HashMap;

public class ListenerRegistry<LISTENER> {

	private static final String TAG = ListenerRegistry.class.getName();

	final Task.Caller caller;

	public final Task<?, ?> task;

	final HashMap<String, LISTENER> listeners = new HashMap<String, LISTENER>();

	public ListenerRegistry(Task.Caller caller, Task<?, ?> task, TaskHandlerInfo... handlers) {
		this.caller = caller;
		this.task = task;

		for (TaskHandlerInfo info : handlers) {
			if (null != info) {
				// Null entries are skipped, and a later entry with the same class name replaces an
				// earlier one; the cast to LISTENER is unchecked.
				this.listeners.put(info.taskClassName, (LISTENER) info.listener);
			}
		}
	}

	public final LISTENER findListener(Task.TaskId taskId) {

		LISTENER taskListener = this.caller.getCallerQualifier().equals(taskId.callerQualifier)
				? listeners.get(taskId.className)
				: null;

		if (null == taskListener) {
			Log.w(TAG, "taskListener not found for " + taskId
					+ ", reattaching of task handler may fail!");
		} else {
			new StringBuilder("taskListener '").append(taskListener.getClass().getName())
					.append("' found for '").append(taskId).append("'");
		}

		return taskListener;
	}
}
