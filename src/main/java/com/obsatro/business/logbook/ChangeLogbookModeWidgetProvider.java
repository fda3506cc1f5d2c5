/*
 * Drives a home-screen widget that shows the selected vehicle and lets the user switch its trip
 * purpose or return the car. Button taps come back as broadcasts to onReceive, which draws a
 * progress state at once and starts a task on LogbookAppService. The registry from
 * getInitialTaskRegistry routes each task's outcome to one of three inner callbacks. Session loads
 * redraw the whole widget, while mode changes and driver detaches start a new load through
 * startRefreshService. The static flags starting and pendingUpdate are shared by all instances:
 * requestRefresh sets starting, the load callback clears it or sets pendingUpdate, and
 * consumePendingUpdate reads and resets pendingUpdate.
 */
package com.obsatro.business.logbook;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.obsatro.business.commons.model.IconSize;
import com.obsatro.business.commons.model.ManualAssignment;
import com.obsatro.business.commons.model.TripPurpose;
import com.obsatro.business.commons.tasks.ErrorDisplayer;
import com.obsatro.business.commons.tasks.WidgetTaskCallback;
import com.obsatro.business.commons.tasks.ListenerRegistry;
import com.obsatro.business.commons.tasks.TaskHandlerInfo;
import com.obsatro.business.commons.tasks.TaskService;
import com.obsatro.business.commons.tasks.TaskWidgetProvider;
import com.obsatro.business.extern.core.ErrorCode;
import com.obsatro.business.logbook.model.LogbookSnapshot;
import com.obsatro.business.logbook.model.VehicleInfo;
import com.obsatro.business.logbook.tasks.DetachDriverTask;
import com.obsatro.business.logbook.tasks.LoadLogbookSessionTask;
import com.obsatro.business.logbook.tasks.LogbookAppService;
import com.obsatro.business.logbook.tasks.ChangeLogbookModeTask;
import com.obsatro.business.logbook.ui.VehicleIcons;

import java.io.Serializable;

public class ChangeLogbookModeWidgetProvider extends TaskWidgetProvider {

    /**
     * Parallel to logbookModes: the button at index i switches to the purpose at the same index,
     * so both arrays must keep the same order and length.
     */
    private final static int[] logbookModeButtonIds = {
        R.id.logbookModeBusinessButton,
        R.id.logbookModeCommuteButton,
        R.id.logbookModePrivateButton,
    };
    private static final TripPurpose[] logbookModes = {
        TripPurpose.BUSINESS,
        TripPurpose.COMMUTE,
        TripPurpose.PRIVATE
    };

    /**
     * Both action strings and the extra key are prefixed with the fully qualified class name, so
     * onReceive matches only broadcasts built by this provider.
     */
    private static final String className = ChangeLogbookModeWidgetProvider.class.getName();
    private static final String changeModeAction = className + ".actionChangeLogbookMode";
    private static final String returnCarAction = className + ".actionReturnCar";
    private static final String extraLogbookMode = className + ".extraLogbookMode";
    /**
     * Set when a session load finishes without a preceding requestRefresh, or when a mode change
     * succeeds. consumePendingUpdate reads it once and clears it.
     */
    private static boolean pendingUpdate = false;
    /**
     * True from requestRefresh until the next session load result arrives; that result clears it
     * instead of setting pendingUpdate.
     */
    private static boolean starting = false;

    /**
     * Binds the logbook mode buttons to the given layout.
     */
    private void bindModeButtons(Context context, RemoteViews views, TripPurpose purpose) {
        // The row is made visible before the per-button state is set, so callers that hid it must
        // hide it again after this call.
        views.setViewVisibility(R.id.logbookModeButtonLinearLayout, View.VISIBLE);

        // disable button with the current mode and enable the rest
        for (int i = 0; i < logbookModeButtonIds.length; i++) {
            // Only the button whose purpose equals the current one is disabled. For example,
            // COMMUTE disables index 1 and gives click intents to the business and private
            // buttons. A null purpose enables all three.
            final boolean enabled = purpose != logbookModes[i];
            views.setBoolean(logbookModeButtonIds[i], "setEnabled", enabled);
            if (enabled) {
                // broadcast that switches to the mode of this button
                Intent buttonIntent = new Intent(context, getClass());
                buttonIntent.setAction(changeModeAction);
                buttonIntent.putExtra(extraLogbookMode, logbookModes[i]);
                // The button's view id serves as the request code, which keeps the three
                // PendingIntents apart. FLAG_CANCEL_CURRENT replaces any earlier intent for that
                // button, so the extra always carries the mode bound last.
                PendingIntent pendingButtonIntent = PendingIntent.getBroadcast(context, logbookModeButtonIds[i],
                        buttonIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                views.setOnClickPendingIntent(logbookModeButtonIds[i], pendingButtonIntent);
            }
        }
    }

    /**
     * Requests a refresh of the widget contents.
     */
    public static boolean requestRefresh(Context context) {
        // starting is set before the attempt and stays set even if instantiation fails and false
        // is returned.
        starting = true;
        boolean result = true;
        try {
            // startRefreshService is an instance method that hands the provider itself to
            // TaskService.createIntent, so a new instance is built reflectively from this static
            // context.
            ChangeLogbookModeWidgetProvider provider = ChangeLogbookModeWidgetProvider.class.newInstance();
            provider.startRefreshService(context);
        } catch (InstantiationException e) {
            e.printStackTrace();
            result = false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private void startRefreshService(Context context) {
        // The service is started with a LoadLogbookSessionTask. Its result reaches
        // WidgetUpdateCallback through the task registry.
        context.startService(TaskService.createIntent(context, LogbookAppService.class, new LoadLogbookSessionTask(true),
                this, "refresh"));
    }

    public static boolean consumePendingUpdate() {
        // Read-and-clear: a second call with no new update in between returns false.
        boolean result = pendingUpdate;
        pendingUpdate = false;
        return result;
    }

    @Override
    protected final Class<? extends TaskService> getServiceClass() {
        return LogbookAppService.class;
    }

    @Override
    protected final ListenerRegistry<WidgetTaskCallback> getInitialTaskRegistry() {
        // Maps each task class to its callback: session loads redraw the widget, mode changes go
        // to NotSupportedCallback, and driver detaches go to ServiceRefreshCallback, which
        // reloads. A LoadLogbookSessionTask instance is passed to the registry alongside these
        // mappings.
        return new ListenerRegistry<WidgetTaskCallback>(this, new LoadLogbookSessionTask(false), new TaskHandlerInfo(
                LoadLogbookSessionTask.class, new WidgetUpdateCallback()), new TaskHandlerInfo(ChangeLogbookModeTask.class,
                new NotSupportedCallback()), new TaskHandlerInfo(DetachDriverTask.class, new ServiceRefreshCallback()));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String intentAction = intent.getAction();
        // A broadcast without an action skips both branches. Every broadcast, including the two
        // custom actions, still reaches super.onReceive.
        if (intentAction != null) {
            if (intentAction.equals(changeModeAction)) {
                // The purpose is the extra that bindModeButtons put into the tapped button's
                // intent.
                final TripPurpose purpose = (TripPurpose) intent.getSerializableExtra(extraLogbookMode);

                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.change_logbook_mode_widget);

                views.setViewVisibility(R.id.progress, View.VISIBLE);
                // The buttons are bound with the requested mode disabled, then the whole row is
                // hidden so that no further mode can be tapped while the task runs.
                bindModeButtons(context, views, purpose);

                views.setViewVisibility(R.id.logbookModeButtonLinearLayout, View.INVISIBLE);
                ComponentName componentName = new ComponentName(context, getClass());
                // Updating by ComponentName applies the same views to every placed instance of
                // this widget.
                appWidgetManager.updateAppWidget(componentName, views);

                // The outcome of the mode change reaches NotSupportedCallback through the
                // registry.
                startTask(context, new ChangeLogbookModeTask(purpose), this);
            } else if (intentAction.equals(returnCarAction)) {
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.change_logbook_mode_widget);

                views.setViewVisibility(R.id.progress, View.VISIBLE);
                views.setViewVisibility(R.id.logbookModeButtonLinearLayout, View.INVISIBLE);
                // While the car is being returned, only the progress indicator stays shown; the
                // vehicle bar, the mode row and the message are all hidden.
                views.setViewVisibility(R.id.widget_vehicle_bar, View.GONE);
                views.setViewVisibility(R.id.setLogbookNotSupportedText, View.GONE);

                ComponentName componentName = new ComponentName(context, getClass());
                appWidgetManager.updateAppWidget(componentName, views);

                // The outcome goes to ServiceRefreshCallback, which reloads the session so the
                // widget reflects the detached driver.
                startTask(context, new DetachDriverTask(), this);
            }
        }
        super.onReceive(context, intent);
    }

    private final class WidgetUpdateCallback implements WidgetTaskCallback {
        @Override
        public final void onResult(Context context, Serializable result) {
            // The first result after requestRefresh only clears starting. Any other load result
            // sets pendingUpdate so that consumePendingUpdate reports it.
            if (!starting) {
                pendingUpdate = true;
            } else {
                starting = false;
            }
            // The cast relies on the registry routing only LoadLogbookSessionTask results to this
            // callback.
            final LogbookSnapshot snapshot = (LogbookSnapshot) result;

            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.change_logbook_mode_widget);
            views.setViewVisibility(R.id.progress, View.GONE);

            views.setImageViewResource(R.id.widget_vehicleIcon,
                    VehicleIcons.getVehicleIcon(snapshot.vehicle.registration, IconSize.SMALL));
            views.setTextViewText(R.id.widget_vehiclename,
                    VehicleInfo.styleLabel(snapshot.vehicle.summary.objectNo, snapshot.vehicle.summary.objectName));
            views.setViewVisibility(R.id.widget_vehicle_bar, View.VISIBLE);

            Intent startIntent;
            // A non-null sync record means the logbook is loaded, so a tap opens its list; otherwise
            // the home screen opens and downloads the logbook for this vehicle.
            if (snapshot.syncRecord != null) {
                startIntent = new Intent(context, LogbookListActivity.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startIntent.putExtra("OBJECT_NAME_KEY", snapshot.vehicle.summary.objectName);
                startIntent.putExtra("OBJECT_UID_KEY", snapshot.vehicle.summary.objectUid);
                startIntent.putExtra("LOGBOOK_CREATED_ON_KEY", snapshot.syncRecord.created);
            } else {
                startIntent = new Intent(context, HomeScreenActivity.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startIntent.putExtra(HomeScreenFragment.extraDownloadLogbook, true);
                startIntent.putExtra(HomeScreenFragment.extraVehicle, snapshot.vehicle.summary);
            }
            // The view id is the request code and FLAG_CANCEL_CURRENT replaces the earlier intent,
            // so a tap always uses the target chosen by the latest load.
            views.setOnClickPendingIntent(
                    R.id.widget_vehicle_details,
                    PendingIntent.getActivity(context, R.id.widget_vehicle_details, startIntent,
                            PendingIntent.FLAG_CANCEL_CURRENT));

            // The return-car button is shown only when the driver's assignment is not AUTOMATIC.
            // Its tap sends returnCarAction back to this provider.
            if (snapshot.driver.manualAssignment == ManualAssignment.AUTOMATIC) {
                views.setViewVisibility(R.id.widget_returnCarButton, View.GONE);
            } else {
                views.setViewVisibility(R.id.widget_returnCarButton, View.VISIBLE);
                Intent returnCarIntent = new Intent(context, ChangeLogbookModeWidgetProvider.class);
                returnCarIntent.setAction(returnCarAction);
                views.setOnClickPendingIntent(R.id.widget_returnCarButton,
                        PendingIntent.getBroadcast(context, R.id.widget_returnCarButton, returnCarIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT));
            }

            // When the vehicle does not support logbook modes, the buttons stay hidden and a
            // tappable message opens the home screen with an explanation dialog.
            if (snapshot.vehicle.logbookInfo.canUpdateLogbookMode) {
                views.setViewVisibility(R.id.setLogbookNotSupportedText, View.GONE);
                // The vehicle's current tripMode becomes the disabled button.
                bindModeButtons(context, views, snapshot.vehicle.summary.tripMode);
            } else {
                views.setViewVisibility(R.id.logbookModeButtonLinearLayout, View.INVISIBLE);
                views.setViewVisibility(R.id.setLogbookNotSupportedText, View.VISIBLE);

                Intent notSupportedIntent = new Intent(context, HomeScreenActivity.class);
                notSupportedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notSupportedIntent.putExtra(HomeScreenFragment.extraShowSetLogbookModeNotSupportedDialog, true);
                views.setOnClickPendingIntent(R.id.setLogbookNotSupportedText,
                        PendingIntent.getActivity(context, R.id.setLogbookNotSupportedText, notSupportedIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT));
                views.setTextViewText(R.id.setLogbookNotSupportedText,
                        context.getString(R.string.homescreen_set_logbook_not_supported));
            }

            ComponentName componentName = new ComponentName(context, ChangeLogbookModeWidgetProvider.this.getClass());
            appWidgetManager.updateAppWidget(componentName, views);
        }

        @Override
        public final void showError(Context context, Enum<?> error) {
            // Requirement errors are drawn into the widget, and the missing requirement selects
            // the text and the tap target. All other errors go to LogbookErrorHandler.
            if (error instanceof LoadLogbookSessionTask.Requirement) {
                final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.change_logbook_mode_widget);
                views.setViewVisibility(R.id.progress, View.GONE);
                views.setViewVisibility(R.id.widget_vehicle_bar, View.GONE);
                views.setViewVisibility(R.id.logbookModeButtonLinearLayout, View.INVISIBLE);
                views.setViewVisibility(R.id.setLogbookNotSupportedText, View.VISIBLE);

                Intent startIntent = new Intent(context, HomeScreenActivity.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                final LoadLogbookSessionTask.Requirement requirement = ((LoadLogbookSessionTask.Requirement) error);
                // For a requirement value not listed below, the text stays null and a tap opens
                // the home screen without extras.
                String errorString = null;
                switch (requirement) {
                case needLogin:
                    errorString = context.getString(R.string.widget_need_login);
                    break;
                case needDriver:
                    errorString = context.getString(R.string.app_driver_selection_missing);
                    break;
                case needVehicle:
                    // Only needVehicle adds an extra, so that the home screen opens the vehicle
                    // selection.
                    startIntent.putExtra(HomeScreenFragment.extraShowSelectVehicle, true);
                    errorString = context.getString(R.string.next_trip_vehicle_selection_ab_subtitle);
                    break;
                default:
                    break;
                }

                // FLAG_CANCEL_CURRENT replaces the earlier intent with request code 0, so the
                // extras match the latest requirement.
                PendingIntent startPendingIntent = PendingIntent.getActivity(context, 0, startIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                views.setTextViewText(R.id.setLogbookNotSupportedText, errorString);
                views.setOnClickPendingIntent(R.id.setLogbookNotSupportedText, startPendingIntent);

                ComponentName componentName = new ComponentName(context,
                        ChangeLogbookModeWidgetProvider.this.getClass());
                appWidgetManager.updateAppWidget(componentName, views);
            } else {
                new LogbookErrorHandler(context).showError(error);
            }
        }
    }

    private final class NotSupportedCallback implements WidgetTaskCallback {
        @Override
        public final void onResult(Context context, Serializable result) {
            // The mode change succeeded on the server side; the widget loads again to show the new
            // mode, and a pending update is recorded for the home screen.
            pendingUpdate = true;
            // The reload is started first. This update then only removes the progress indicator
            // until the load result redraws the widget.
            startRefreshService(context);

            // hide pending mode change icon and set to previous state
            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.change_logbook_mode_widget);
            views.setViewVisibility(R.id.progress, View.GONE);
            // The mode row that onReceive hid is shown again.
            views.setViewVisibility(R.id.logbookModeButtonLinearLayout, View.VISIBLE);
            ComponentName componentName = new ComponentName(context, ChangeLogbookModeWidgetProvider.this.getClass());
            appWidgetManager.updateAppWidget(componentName, views);
        }

        @Override
        public final void showError(final Context context, Enum<?> error) {
            // The widget is reloaded even on failure, so it returns to the mode stored on the
            // server. The NOT_SUPPORTED error code is shown as a long toast instead of the
            // handler's default display.
            startRefreshService(context);
            new LogbookErrorHandler(context).showError(error, new ErrorDisplayer.ErrorAction(ErrorCode.NOT_SUPPORTED) {
                @Override
                public final boolean handle() {
                    Toast.makeText(context, R.string.homescreen_set_logbook_not_supported,
                            Toast.LENGTH_LONG).show();
                    return true;
                }
            });
        }
    }

    private final class ServiceRefreshCallback implements WidgetTaskCallback {
        @Override
        public final void onResult(Context context, Serializable result) {
            // Once the car is returned, the reload shows the state the session now has.
            startRefreshService(context);
        }

        @Override
        public final void showError(Context context, Enum<?> error) {
            startRefreshService(context);
            new LogbookErrorHandler(context).showError(error);
        }
    }
}
