/*
 * Exercises the home screen's jobs through its own controls against LogbookHost's fake server, for
 * an account with one driver and one vehicle. The jobs are showing and refreshing the vehicle's
 * state, the logbook library tile with its drags, switching the logbook mode, returning the car
 * and editing the vehicle. Tests change the server's vehicle record directly through
 * changeOnServer to stand for outside changes, then check either that record or the screen. Server
 * odometer values are in 100 m, ten times the kilometres the screen shows.
 */
package com.obsatro.business.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home screen jobs (J6-J9), each from the screen's own controls to the fleet server and back. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenJobsTest {

    @Rule
    public LogbookHost host = new LogbookHost();

    private HomeScreenActivity activity;

    /** Logs in through the login form as single/una: one driver, one vehicle, straight to home. */
    private HomeScreenFragment loginAsUna() throws Exception {
        activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        host.logIn(activity, "single", "una");
        // Waiting for a non-empty driver text marks home as loaded before the hsf fragment is
        // looked up.
        host.waitFor(() -> text(R.id.driverTextView).length() > 0);
        return (HomeScreenFragment) activity.getSupportFragmentManager().findFragmentByTag("hsf");
    }

    private String text(int id) {
        View view = activity.findViewById(id);
        // A missing view reads as an empty string, so waitFor can poll before the screen is built.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    private Map<String, String> serverVehicle() {
        return host.server.vehicle("single", "3-300-1");
    }

    /** Changes U-1 on the server behind the app's back, as the fleet's administration would. */
    @SuppressWarnings("unchecked")
    private void changeOnServer(String column, String value) throws Exception {
        // Walks by reflection from the server's data field to the account's vehicles map, then
        // edits vehicle 3-300-1 in place.
        Object data = field(host.server, "data");
        Object account = ((Map<String, ?>) field(data, "accounts")).get("single");
        // The write holds the server object's monitor, so it cannot interleave with any other code
        // synchronized on that same object.
        synchronized (host.server) {
            ((Map<String, Map<String, String>>) field(account, "vehicles")).get("3-300-1").put(column, value);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so each field must be declared
        // there and not in a superclass.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void homeShowsTheServersStateAndRefreshReloadsIt() throws Exception {
        loginAsUna();
        assertTrue(text(R.id.driverTextView), text(R.id.driverTextView).endsWith("Una Ulm"));
        assertTrue(text(R.id.vehicleNameTextView), text(R.id.vehicleNameTextView).contains("Silver Estate"));
        assertEquals("Lake Road 2, Westlake", text(R.id.vehiclePositionTextView));
        // The server's odometer of 250000 in 100 m shows as 25000.0 km.
        assertEquals("25000.0 km", text(R.id.vehicleOdometerTextView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logbookModeButtonLinearLayout).getVisibility());

        changeOnServer("postext", "Hill Road 9, Easton");
        // After the server's position text changes, refresh must bring the new text onto the
        // screen.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        host.waitFor(() -> text(R.id.vehiclePositionTextView).equals("Hill Road 9, Easton"));
    }

    /** Drags the tile's entry onto a header the way the system delivers it: started, drop, ended. */
    private void drag(Object entry, int headerId) {
        View header = activity.findViewById(headerId);
        // The same clip label is sent whichever header receives the drop, and the entry itself
        // travels as the event's local state.
        ClipData clip = ClipData.newPlainText("dropDeleteOperationdropChooseVehicleOperation", "ops");
        for (int action : new int[] { DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED }) {
            // Only the drop event carries the clip data, and every event reports a result of true.
            header.dispatchDragEvent(DragEvent.obtain(action, 0, 0, 0, 0, 0, entry, clip.getDescription(),
                    action == DragEvent.ACTION_DROP ? clip : null, null, null, true));
        }
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void libraryTileOpensItsLogbookAndDragsAssignOrRemoveIt() throws Exception {
        loginAsUna();
        GridView grid = (GridView) activity.findViewById(R.id.logbookLibraryGridView);
        assertEquals(1, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(0, null, grid);
        // Tapping the tile starts LogbookListActivity with the vehicle's uid, its name and a
        // positive creation time as extras.
        tile.performClick();
        Intent logbook = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogbookListActivity.class.getName(), logbook.getComponent().getClassName());
        assertEquals("3-300-1", logbook.getStringExtra("OBJECT_UID_KEY"));
        assertEquals("Silver Estate", logbook.getStringExtra("OBJECT_NAME_KEY"));
        assertTrue(logbook.getLongExtra("LOGBOOK_CREATED_ON_KEY", -1) > 0);

        // the dragged tile is highlighted until its drag ends, dropped or not
        View root = activity.getWindow().getDecorView();
        host.waitFor(() -> grid.getChildCount() > 0);
        ClipData clip = ClipData.newPlainText("dropDeleteOperationdropChooseVehicleOperation", "ops");
        for (int action : new int[] { DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_ENDED }) {
            // Dispatched to the decor view with no drop in between, the started event selects the
            // first grid child and the ended event clears it.
            root.dispatchDragEvent(DragEvent.obtain(action, 0, 0, 0, 0, 0, grid.getAdapter().getItem(0),
                    clip.getDescription(), null, null, null, false));
            assertEquals(action == DragEvent.ACTION_DRAG_STARTED, grid.getChildAt(0).isSelected());
        }

        // With the driver first cleared on the server, dropping the tile on the vehicle header
        // assigns U1 to the vehicle again.
        changeOnServer("driver", "");
        drag(grid.getAdapter().getItem(0), R.id.vehicleSectionHeader);
        host.waitFor(() -> "U1".equals(serverVehicle().get("driver")));

        // Dropping the tile on the library header removes it, so the grid hides and the
        // add-logbook teaser shows.
        drag(grid.getAdapter().getItem(0), R.id.logbookLibrarySectionHeader);
        host.waitFor(() -> activity.findViewById(R.id.addLogbookToLibraryTeaserButton).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void modeButtonChangesTheVehiclesModeAndRestartsItsTimeAndDistance() throws Exception {
        HomeScreenFragment home = loginAsUna();
        // Business is the starting mode, tripmode 2 on the server, so its button takes no clicks.
        assertFalse(activity.findViewById(R.id.logbookModeBusinessButton).hasOnClickListeners());
        long clicked = System.currentTimeMillis();
        activity.findViewById(R.id.logbookModePrivateButton).performClick();
        // Choosing private sets tripmode 1 on the server, and the fragment's mode start time moves
        // to the moment of the click or later.
        host.waitFor(() -> "1".equals(serverVehicle().get("tripmode")));
        host.waitFor(() -> home.logbookData.modeStartTime != null && home.logbookData.modeStartTime >= clicked);
        assertFalse(activity.findViewById(R.id.logbookModePrivateButton).hasOnClickListeners());
        assertTrue(activity.findViewById(R.id.logbookModeBusinessButton).hasOnClickListeners());
        // The new mode starts at the vehicle's current odometer, 250000 in 100 m.
        assertEquals(Long.valueOf(250000), home.logbookData.modeStartOdometer);
    }

    @Test
    public void modeChangeRefusedByTheServerShowsNotSupported() throws Exception {
        loginAsUna();
        // With can_update_logbook_mode at 0, the commute request is refused: a toast says not
        // supported and tripmode stays 2.
        changeOnServer("can_update_logbook_mode", "0");
        activity.findViewById(R.id.logbookModeCommuteButton).performClick();
        host.waitFor(() -> activity.getString(R.string.homescreen_set_logbook_not_supported)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", serverVehicle().get("tripmode"));
        assertFalse(activity.findViewById(R.id.logbookModeBusinessButton).hasOnClickListeners());

        // reloaded, the screen offers no mode buttons but the "not supported" text and its dialog
        shadowOf(activity).clickMenuItem(R.id.refresh);
        View notSupported = activity.findViewById(R.id.setLogbookNotSupportedText);
        host.waitFor(() -> notSupported.getVisibility() == View.VISIBLE);
        assertFalse(activity.findViewById(R.id.logbookModePrivateButton).isEnabled());
        notSupported.performClick();
        // Idling the main looper lets the dialog show before its message is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.homescreen_set_logbook_not_supported),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void returnCarAsksThenDetachesTheDriver() throws Exception {
        loginAsUna();
        activity.findViewById(R.id.returnCarButton).performClick();
        // Idling shows the confirmation dialog, and its positive button detaches the driver on the
        // server.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> "".equals(serverVehicle().get("driver")));
        // Without a vehicle, home shows the missing-vehicle text and hides the return button.
        host.waitFor(() -> text(R.id.vehicleNameTextView).equals(activity.getString(R.string.next_trip_vehicle_selection_missing)));
        assertEquals(View.GONE, activity.findViewById(R.id.returnCarButton).getVisibility());
    }

    @Test
    public void editVehicleSavesItsDataAndTheOdometerOnlyWhenEdited() throws Exception {
        loginAsUna();
        activity.findViewById(R.id.editVehicleButton).performClick();
        host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("uvf") != null
                && text(R.id.licensePlateEditText).length() > 0);
        // The form shows the odometer in km, 25000 for the server's 250000.
        assertEquals("25000", text(R.id.odometerEditText));
        assertEquals("WL-U 301", text(R.id.licensePlateEditText));
        assertEquals("2022-06-30", text(R.id.registrationDateEditText));
        assertEquals("WBA00000000000301", text(R.id.registrationNumberEditText));

        // the odometer is left alone, so a vehicle refusing odometer updates still saves
        changeOnServer("odometer_update", "0");
        ((EditText) activity.findViewById(R.id.licensePlateEditText)).setText("WL-U 999");
        shadowOf(activity).clickMenuItem(R.id.save);
        host.waitFor(() -> "WL-U 999".equals(serverVehicle().get("licenseplatenumber")));
        host.waitFor(() -> activity.getString(R.string.update_vehicle_successful_message)
                .equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) activity.findViewById(R.id.odometerEditText)).setText("25100");
        shadowOf(activity).clickMenuItem(R.id.save);
        // An edited odometer on a vehicle with odometer_update at 0 is refused with its own toast,
        // and the server keeps 250000.
        host.waitFor(() -> activity.getString(R.string.update_vehicle_odometer_update_not_supported)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("250000", serverVehicle().get("odometer"));

        changeOnServer("odometer_update", "1");
        shadowOf(activity).clickMenuItem(R.id.save);
        // Once updates are allowed, the same save sends 25100 km, which the server stores as
        // 251000.
        host.waitFor(() -> "251000".equals(serverVehicle().get("odometer")));
    }
}
