/*
 * Headless service fragment that loads one result per key in background tasks and caches it. fetch
 * returns the cached value, or null while it schedules a task the first time a key is seen;
 * ResultListener stores the task's KeyValue result and every registered ResultCallback is
 * notified. onPause cancels running tasks and drops keys that still have no value, so they are
 * fetched again later; release cancels and clears the whole cache.
 */
package com.obsatro.business.commons.tasks;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ResultLoader<KEY, RESULT, PARENT_ACTIVITY extends BaseActivity, SERVICE extends TaskService> extends ServiceFragment<PARENT_ACTIVITY, SERVICE> {

	@SuppressWarnings("unused")
	private static final String logTag = ResultLoader.class.getName();

	public static abstract class ResultCallback<MKEY, MRESULT> {
		public ResultLoader<MKEY, MRESULT, ?, ?> owner;

		public abstract void onResultReady();
	}

	public static final class KeyValue<MKEY, MRESULT> {
		final MKEY key;
		final MRESULT value;

		public KeyValue(final MKEY key, final MRESULT value) {
			this.key = key;
			this.value = value;
		}
	}

	private final class ResultListener implements TaskResultListener {

		@Override
		public void onCompleted(final Object result, final TaskChain chain) {
			@SuppressWarnings("unchecked")
			final KeyValue<KEY, RESULT> keyValue = (KeyValue<KEY, RESULT>) result;
			synchronized (cache) {
				// Only keys still in the cache are filled, so a result that arrives after onPause
				// or release removed its key is discarded, though listeners are still notified.
				if (cache.containsKey(keyValue.key)) {
					cache.put(keyValue.key, keyValue.value);
				}
			}
			notifyListeners();
		}

		@Override
		public void onError(final Enum<?> errorCode, final TaskChain chain) {
			// ignore
		}

		@Override
		public void onStatusUpdate(final TaskChain chain, final TaskState state) {
			// ignore
		}
	}

	protected abstract Task<KeyValue<KEY, RESULT>, SERVICE> createTask(KEY key);

	private Class<? extends Task<?, ?>> taskClass;
	/**
	 * A key mapped to null means a load is pending or was never filled; all access synchronizes on
	 * this map.
	 */
	private HashMap<KEY, RESULT> cache = new HashMap<KEY, RESULT>();
	public CopyOnWriteArrayList<ResultCallback<KEY, RESULT>> listeners = new CopyOnWriteArrayList<ResultLoader.ResultCallback<KEY, RESULT>>();

	@SuppressWarnings("unchecked")
	public static <T> T callFetch(final ResultLoader loader, final Object key) {
		return (T) loader.fetch(key);
	}

	public static void release(final ResultLoader loader) {
		loader.service.backgroundQueue.cancelRunning(Task.TaskId.forCaller(loader, loader.taskClass));
		loader.cache.clear();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		// createTask(null) builds a task only to learn its class, so createTask must accept a null
		// key; taskClass is needed for cancelling and for getCallerInfo.
		taskClass = (Class<? extends Task<?, ?>>) createTask(null).getClass();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onPause() {
		service.backgroundQueue.cancelRunning(Task.TaskId.forCaller(this, taskClass));
		synchronized (cache) {
			final Iterator<Map.Entry<KEY, RESULT>> iterator = cache.entrySet().iterator();
			while (iterator.hasNext()) {
				if (iterator.next().getValue() == null) {
					iterator.remove();
				}
			}
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Notifies before super.onResume so callbacks can pick up results stored while the
		// fragment was paused.
		notifyListeners();
		super.onResume();
	}

	private RESULT fetch(final KEY key) {
		synchronized (cache) {
			RESULT value = null;
			if (!cache.containsKey(key)) {
				// Storing null first marks the key as pending, so repeated fetches of it do not
				// start a second task.
				cache.put(key, value);
				service.backgroundQueue.execute(createTask(key), this);
			}
			else {
				value = cache.get(key);
			}
			return value;
		}
	}

	@Override
	public final int getViewResId() {
		return 0;
	}

	@Override
	public final ListenerRegistry<TaskStatusListener> getCallerInfo() {
		// Routes completions of taskClass tasks from this caller to a new ResultListener; errors
		// and status updates are ignored there.
		return new ListenerRegistry<TaskStatusListener>(this, null, new TaskHandlerInfo(taskClass, new ResultListener()));
	}

	private void notifyListeners() {
		for (final ResultCallback<KEY, RESULT> callback : listeners) {
			callback.onResultReady();
		}
	}

}
