/*
 * Home-screen widget base that runs its work as tasks in a TaskService and shows their outcome.
 * onUpdate starts the initial task named by getInitialTaskRegistry, onEnabled schedules the same
 * request hourly through AlarmManager, and onDisabled cancels that alarm by rebuilding an equal
 * PendingIntent. onReceive handles broadcasts that carry a task qualifier, finds the matching
 * WidgetTaskCallback and hands it either the serialized result or the error code.
 */
package com.obsatro.business.commons.tasks;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obsatro.business.commons.IntentExtras;

import java.io.Serializable;
import java.util.UUID;

public abstract class TaskWidgetProvider extends AppWidgetProvider implements Task.Caller {


	private static final String logTag = TaskWidgetProvider.class.getName();

	protected abstract Class<? extends TaskService> getServiceClass();

	protected final void startTask(Context context, Task<?, ?> task, Task.Caller caller) {
		// Each call gets a fresh random id, so no two starts share one.
		String taskId = UUID.randomUUID().toString();
		context.startService(TaskService.createIntent(context, getServiceClass(), task, caller, taskId));
	}

	protected abstract ListenerRegistry<WidgetTaskCallback> getInitialTaskRegistry();


	@Override
	public String getCallerQualifier() {
		return getClass().getSimpleName();
	}

	@Override
	public void onDisabled(Context context) {		
		super.onDisabled(context);

		final ListenerRegistry<WidgetTaskCallback> registry = getInitialTaskRegistry();
		// Built with the same arguments and request code 0 as in onEnabled, so the PendingIntent
		// matches the scheduled one and cancel removes that alarm.
		Intent intent = TaskService.createIntent(context, getServiceClass(), registry.task, registry.caller, "update");
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}

	@Override
	public void onEnabled(Context context) {		
		super.onEnabled(context);

		final ListenerRegistry<WidgetTaskCallback> registry = getInitialTaskRegistry();
		// A null initial task fails here, before any alarm is scheduled.
		if(registry.task == null) throw new NullPointerException("Initial Task in TaskHandlerProvider must not be null.");
		Intent intent = TaskService.createIntent(context, getServiceClass(), registry.task, registry.caller, "update");
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		long interval = AlarmManager.INTERVAL_HOUR; // Update frequency in ms: 1 hour
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC alarms do not wake the device; the first run is one hour from now and then repeats
		// every hour.
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, pendingIntent);
	}


	@Override
	@SuppressWarnings("unchecked")
	public void onReceive(Context context, Intent intent) {		
		// super.onReceive first dispatches the standard widget broadcasts such as update, enable
		// and disable.
		super.onReceive(context, intent);
		try {		
			if(intent.hasExtra(IntentExtras.TASK_QUALIFIER)) {
				String taskClassName = intent.getStringExtra(IntentExtras.TASK_QUALIFIER);
				Class<? extends Task.Caller> callerClass = (Class<? extends Task.Caller>) intent.getSerializableExtra(IntentExtras.CALLING_CLASS);
				// The calling class is instantiated through its no-argument constructor only to
				// read its qualifier; instantiation failures are logged below and the broadcast is
				// otherwise ignored.
				final Task.TaskId taskId = Task.TaskId.forQualifierAndClass(callerClass.newInstance().getCallerQualifier(), taskClassName);
				WidgetTaskCallback callback = getInitialTaskRegistry().findListener(taskId);						
				// SUCCESS defaults to false, so a broadcast without it is treated as an error.
				if(intent.getBooleanExtra(IntentExtras.SUCCESS, false)){
					Serializable data = intent.getSerializableExtra(IntentExtras.RESULT);
					callback.onResult(context, data);
				} else {
					Enum<?> error = (Enum<?>) intent.getSerializableExtra(IntentExtras.ERROR_CODE);
					callback.showError(context, error);			
				}
			}		
		} catch (InstantiationException e) {
			Log.w(logTag, "unexpected error occurred", e);
		} catch (IllegalAccessException e) {
			Log.w(logTag, "unexpected error occurred", e);
		}

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		final ListenerRegistry<WidgetTaskCallback> registry = getInitialTaskRegistry();
		// Uses the fixed id "update", the same one given to the alarm intent.
		context.startService(TaskService.createIntent(context, getServiceClass(), registry.task, registry.caller, "update"));
	}
}
