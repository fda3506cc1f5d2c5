/*
 * Drives the change-logbook-mode home-screen widget under Robolectric the way a launcher hosts it,
 * with LogbookHost supplying the app, the service, the fleet server and login. Every test creates
 * one widget through the shadow AppWidgetManager, then reads the widget's RemoteViews as inflated
 * views. runUntil pumps the service: it hands each started service intent to
 * host.service.onStartCommand and counts those carrying a TASK extra, until a condition holds.
 * answered compares that count with the broadcasts carrying a TASK_QUALIFIER, so a check passes
 * only once every counted task has reported back. The WidgetHost shadow routes updates addressed
 * to the provider component to the widget ids it holds.
 */
package com.obsatro.business.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.obsatro.business.commons.IntentExtras;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** The home-screen widget as its host (AppWidgetManager) runs it, against the fleet server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.WidgetHost.class)
public class WidgetTest {

    /** The host's part Robolectric leaves out: an update by provider goes to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Delegates to the per-id overload with the ids the shadow holds for this provider, so a
         * widget made by createWidget receives views the provider posts by ComponentName.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * JUnit applies the rule around each test; its app, service and server fields and its logIn
     * and waitFor helpers are used throughout.
     */
    @Rule
    public LogbookHost host = new LogbookHost();

    private ShadowAppWidgetManager widgets;
    /**
     * Id of the single widget under test; every view helper reads it, so each test assigns it from
     * createWidget before calling them.
     */
    private int widgetId;
    /**
     * Counts the task intents handed to the service during one test; JUnit makes a fresh instance
     * per test, so it starts at 0.
     */
    private int tasksRun;

    @Before
    public void widgetHost() {
        widgets = shadowOf(AppWidgetManager.getInstance(host.app));
    }

    /** Logs in through LoginFragment's controls and waits for the screen that follows. */
    private ActivityController<HomeScreenActivity> logIn(String account, String user, final String nextTag)
            throws Exception {
        // setup() takes the activity through create, start and resume, so the login controls exist
        // before host.logIn uses them.
        final ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        final HomeScreenActivity activity = controller.get();
        host.logIn(activity, account, user);
        // Returns only once the fragment tagged nextTag is attached, so callers continue from the
        // screen that follows login.
        host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(nextTag) != null);
        return controller;
    }

    /** The host runs each task intent started for the service until the condition holds. */
    private void runUntil(final Callable<Boolean> condition) throws Exception {
        host.waitFor(() -> {
            Intent started;
            // getNextStartedService removes each intent, so every intent runs once; intents that
            // tasks start while running are picked up in the same loop or on the next poll.
            while ((started = shadowOf(host.app).getNextStartedService()) != null) {
                // Only intents with a TASK extra are counted, because answered expects exactly one
                // TASK_QUALIFIER broadcast for each of them; other service intents still run.
                tasksRun += started.hasExtra(IntentExtras.TASK) ? 1 : 0;
                // Runs the start synchronously on the test thread, passing flags 0 and start id 1.
                host.service.onStartCommand(started, 0, 1);
            }
            // The condition is checked only after the queue is empty, so it sees the effects of
            // every task started so far.
            return condition.call();
        });
    }

    private View widget(int id) {
        // Looked up on each call rather than kept, so callers see the state after the newest
        // update.
        return widgets.getViewFor(widgetId).findViewById(id);
    }

    private String widgetText(int id) {
        return ((TextView) widget(id)).getText().toString();
    }

    /**
     * The setLogbookNotSupportedText view also serves as the line for need-login, no-driver and
     * select-vehicle messages; this condition holds only when it is visible and shows exactly the
     * given string.
     */
    private Callable<Boolean> widgetMessage(final int stringId) {
        return () -> widget(R.id.setLogbookNotSupportedText).getVisibility() == View.VISIBLE
                && host.app.getString(stringId).equals(widgetText(R.id.setLogbookNotSupportedText));
    }

    /** Each task the host ran has sent its result, so no older load redraws the widget later. */
    private boolean answered() {
        // Both lists are cumulative for the test: with two tasks run and one result broadcast so
        // far, 1 != 2 gives false and polling continues.
        int results = 0;
        for (Intent sent : shadowOf(host.app).getBroadcastIntents()) {
            results += sent.hasExtra(IntentExtras.TASK_QUALIFIER) ? 1 : 0;
        }
        return results == tasksRun;
    }

    /**
     * Requires answered as well as the vehicle bar and a hidden progress view, so a still-pending
     * load cannot redraw the widget after the check passes.
     */
    private Callable<Boolean> widgetShowsVehicle() {
        return () -> answered() && widget(R.id.widget_vehicle_bar).getVisibility() == View.VISIBLE
                && widget(R.id.progress).getVisibility() == View.GONE;
    }

    /** The host's APPWIDGET_UPDATE broadcast to the provider. */
    private void update() {
        // Targets the provider class explicitly and lists only this widget's id; callers follow it
        // with runUntil to let the resulting work run.
        host.app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(host.app, ChangeLogbookModeWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widgetId }));
    }

    /**
     * The click fires the view's pending intent; getNextStartedActivity removes what it returns,
     * so each tap yields the activity it started, or null if it started none.
     */
    private Intent tap(int id) {
        widget(id).performClick();
        return shadowOf(host.app).getNextStartedActivity();
    }

    /**
     * After a single-driver login, the button for the current mode is the disabled one, here
     * business.
     */
    @Test
    public void updateShowsTheVehicleItsModesAndTheReturnCarButtonAndRepeatsHourly() throws Exception {
        logIn("single", "una", "hsf");
        widgetId = widgets.createWidget(ChangeLogbookModeWidgetProvider.class, R.layout.change_logbook_mode_widget);
        runUntil(widgetShowsVehicle());

        assertEquals("U-1 Silver Estate", widgetText(R.id.widget_vehiclename));
        assertNotNull(((ImageView) widget(R.id.widget_vehicleIcon)).getDrawable());
        assertFalse(widget(R.id.logbookModeBusinessButton).isEnabled());
        assertTrue(widget(R.id.logbookModePrivateButton).isEnabled());
        assertTrue(widget(R.id.logbookModeCommuteButton).isEnabled());
        assertEquals(View.VISIBLE, widget(R.id.logbookModeButtonLinearLayout).getVisibility());
        assertEquals(View.VISIBLE, widget(R.id.widget_returnCarButton).getVisibility());
        assertEquals(View.GONE, widget(R.id.setLogbookNotSupportedText).getVisibility());
        // The vehicle-details area opens the logbook list for the vehicle's object uid.
        Intent open = tap(R.id.widget_vehicle_details);
        assertEquals(LogbookListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3-300-1", open.getStringExtra("OBJECT_UID_KEY"));

        // the host enables the provider with its first widget: an hourly alarm that loads again
        widgets.getAppWidgetProviderFor(widgetId).onReceive(host.app, new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        // Receiving APPWIDGET_ENABLED is expected to schedule a repeating alarm; 60 * 60 * 1000 =
        // 3,600,000 ms, one hour.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(60 * 60 * 1000, alarm.getIntervalMs());
        // Recording the count before firing makes index sent the first broadcast the alarm's load
        // produces.
        final int sent = shadowOf(host.app).getBroadcastIntents().size();
        // Sending the alarm's PendingIntent directly triggers what the alarm would trigger.
        alarm.operation.send();
        runUntil(() -> shadowOf(host.app).getBroadcastIntents().size() > sent);
        Intent loaded = shadowOf(host.app).getBroadcastIntents().get(sent);
        assertEquals("LoadLogbookSessionTask", loaded.getStringExtra(IntentExtras.TASK_QUALIFIER));
        assertTrue(loaded.getBooleanExtra(IntentExtras.SUCCESS, false));
    }

    @Test
    public void modeButtonChangesTheVehicleModeAndTheHomeScreenReloadsOnItsNextStart() throws Exception {
        ActivityController<HomeScreenActivity> home = logIn("single", "una", "hsf");
        widgetId = widgets.createWidget(ChangeLogbookModeWidgetProvider.class, R.layout.change_logbook_mode_widget);
        runUntil(widgetShowsVehicle());

        widget(R.id.logbookModePrivateButton).performClick();
        // Waits for the mode change's result and for the progress view to hide before reading the
        // server.
        runUntil(() -> answered() && widget(R.id.progress).getVisibility() == View.GONE);
        // The server's stored tripmode for this vehicle has changed to "1".
        assertEquals("1", host.server.vehicle("single", "3-300-1").get("tripmode"));
        // a launcher draws the widget from its last update alone: the load that follows the change
        runUntil(() -> {
            // Rebuilt on each poll because the follow-up load arrives asynchronously; polling
            // stops once the vehicle name is back.
            widgets.reconstructWidgetViewAsIfPhoneWasRotated(widgetId);
            return "U-1 Silver Estate".equals(widgetText(R.id.widget_vehiclename));
        });
        // Private is now the current mode and disabled, and business is enabled again.
        assertFalse(widget(R.id.logbookModePrivateButton).isEnabled());
        assertTrue(widget(R.id.logbookModeBusinessButton).isEnabled());

        // Cycles the home activity through stop and restart; the poll below passes once its
        // private button shows the selected text colour.
        home.pause().stop().restart().start().resume();
        final TextView privateButton = (TextView) home.get().findViewById(R.id.logbookModePrivateButton);
        final int selected = host.app.getResources().getColor(R.color.text_primary);
        runUntil(() -> privateButton.getCurrentTextColor() == selected);
    }

    @Test
    public void modeButtonRefusedByTheServerShowsNotSupported() throws Exception {
        logIn("single", "una", "hsf");
        widgetId = widgets.createWidget(ChangeLogbookModeWidgetProvider.class, R.layout.change_logbook_mode_widget);
        runUntil(widgetShowsVehicle());

        // the fleet server now refuses mode changes for this vehicle (its data is only read from outside)
        serverVehicle("single", "3-300-1").put("can_update_logbook_mode", "0");
        // Pressed after the server flag was set to "0" through serverVehicle.
        widget(R.id.logbookModeCommuteButton).performClick();
        runUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(host.app.getString(R.string.homescreen_set_logbook_not_supported), ShadowToast.getTextOfLatestToast());
        // The server still stores "2", so the refused press changed nothing.
        assertEquals("2", host.server.vehicle("single", "3-300-1").get("tripmode"));

        // the next update shows the text instead of the buttons; its tap explains on the home screen
        update();
        runUntil(widgetMessage(R.string.homescreen_set_logbook_not_supported));
        // The mode buttons are hidden as INVISIBLE while the message is shown.
        assertEquals(View.INVISIBLE, widget(R.id.logbookModeButtonLinearLayout).getVisibility());
        Intent open = tap(R.id.setLogbookNotSupportedText);
        // The tap carries the extra that asks HomeScreenFragment to show the not-supported dialog.
        assertTrue(open.getBooleanExtra(HomeScreenFragment.extraShowSetLogbookModeNotSupportedDialog, false));
    }

    /**
     * Reads host.server's private field data, its accounts map by account, then that fleet's
     * vehicles map by object uid; the returned map is the one the server holds, so put changes
     * what it answers next.
     */
    @SuppressWarnings("unchecked")
    private Map<String, String> serverVehicle(String account, String objectUid) throws Exception {
        Object fleet = ((Map<String, Object>) field(field(host.server, "data"), "accounts")).get(account);
        return ((Map<String, Map<String, String>>) field(fleet, "vehicles")).get(objectUid);
    }

    /**
     * getDeclaredField looks only at the owner's exact class, not its superclasses; setAccessible
     * lets private fields be read.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void returnCarButtonDetachesTheDriverAndTheWidgetAsksForAVehicle() throws Exception {
        logIn("single", "una", "hsf");
        widgetId = widgets.createWidget(ChangeLogbookModeWidgetProvider.class, R.layout.change_logbook_mode_widget);
        runUntil(widgetShowsVehicle());

        widget(R.id.widget_returnCarButton).performClick();
        // Returning the car leaves the widget asking for a vehicle, and the server clears the
        // vehicle's driver to "".
        runUntil(widgetMessage(R.string.next_trip_vehicle_selection_ab_subtitle));
        assertEquals("", host.server.vehicle("single", "3-300-1").get("driver"));
        assertEquals(View.GONE, widget(R.id.widget_vehicle_bar).getVisibility());

        Intent open = tap(R.id.setLogbookNotSupportedText);
        assertEquals(HomeScreenActivity.class.getName(), open.getComponent().getClassName());
        // The tap opens the home screen with the extra asking it to show vehicle selection.
        assertTrue(open.getBooleanExtra(HomeScreenFragment.extraShowSelectVehicle, false));
    }

    @Test
    public void withoutSessionOrDriverTheWidgetSaysWhatIsNeededAndOpensTheApp() throws Exception {
        widgetId = widgets.createWidget(ChangeLogbookModeWidgetProvider.class, R.layout.change_logbook_mode_widget);
        // With no session, the widget asks for a login and its tap opens the home screen.
        runUntil(widgetMessage(R.string.widget_need_login));
        assertEquals(HomeScreenActivity.class.getName(), tap(R.id.setLogbookNotSupportedText).getComponent().getClassName());

        // several drivers: the login leaves the choice of driver open
        logIn("fleetco", "anna", "sdlf");
        // An explicit update redraws the widget after the multi-driver login.
        update();
        runUntil(widgetMessage(R.string.app_driver_selection_missing));
        Intent open = tap(R.id.setLogbookNotSupportedText);
        assertEquals(HomeScreenActivity.class.getName(), open.getComponent().getClassName());
        // extraShowSelectVehicle is false here, which separates the driver case from the
        // return-car case.
        assertFalse(open.getBooleanExtra(HomeScreenFragment.extraShowSelectVehicle, false));
    }

    @Test
    public void aTaskThatChangesTheStateRefreshesTheWidget() throws Exception {
        widgetId = widgets.createWidget(ChangeLogbookModeWidgetProvider.class, R.layout.change_logbook_mode_widget);
        runUntil(widgetMessage(R.string.widget_need_login));

        // the login's tasks attach the vehicle and ask for a refresh; the host runs what they start
        logIn("single", "una", "hsf");
        // No update() is sent here, so the redraw can come only from the tasks the login started,
        // which runUntil runs.
        runUntil(widgetShowsVehicle());
        assertEquals("U-1 Silver Estate", widgetText(R.id.widget_vehiclename));
    }
}
