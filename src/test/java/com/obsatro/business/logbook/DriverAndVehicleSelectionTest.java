/*
 * Drives the driver selection screen and the vehicle-for-next-trip screen of HomeScreenActivity
 * through their own views, with LogbookHost supplying the fake server, the app's service and a
 * polling waitFor. The helpers find fragments by tag, count or tap list rows as the adapters
 * render them, and type a PIN into the PIN dialog. The tests then check the server's vehicle
 * records, the local logbook library and vehicle tables, and the driver stored in LogbookContext.
 * Each test starts with logIn, which waits until the sdlf list shows three drivers.
 */
package com.obsatro.business.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.obsatro.business.commons.tasks.SearchableListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J4 driver selection with PIN and J5 vehicle for the next trip, from their screens to the server and on. */
@RunWith(RobolectricTestRunner.class)
public class DriverAndVehicleSelectionTest {

    @Rule
    public LogbookHost host = new LogbookHost();

    private HomeScreenActivity activity;

    /** Logs in as fleetco/anna through the login screen's controls; the driver selection shows its drivers. */
    private void logIn() throws Exception {
        // setup() takes the activity through create, start and resume, so its fragments exist
        // before logging in.
        activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        host.logIn(activity, "fleetco", "anna");
        host.waitFor(() -> listed("sdlf") == 3);
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Returns -1 while the fragment is missing, is of another type or has no adapter yet, so
     * waitFor can poll it before the list has loaded.
     */
    private int listed(String tag) {
        Fragment f = fragment(tag);
        return f instanceof SearchableListFragment && ((SearchableListFragment<?, ?, ?, ?, ?>) f).adapter != null
                ? ((SearchableListFragment<?, ?, ?, ?, ?>) f).adapter.getCount() : -1;
    }

    /** Taps the row showing the text, as the list binds it. */
    private void tapRow(String tag, String text) {
        SearchableListFragment<?, ?, ?, ?, ?> list = (SearchableListFragment<?, ?, ?, ?, ?>) fragment(tag);
        AbsListView listView = (AbsListView) list.getView().findViewById(R.id.listView);
        for (int i = 0; i < list.adapter.getCount(); i++) {
            // Each row is built fresh from the adapter instead of taken from the list view, so
            // every item is reached whether or not it is laid out.
            View row = list.adapter.getView(i, null, listView);
            java.util.ArrayList<View> found = new java.util.ArrayList<View>();
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // The first row that both holds the text and has a click listener is clicked; if no
            // row qualifies, the test fails.
            if (!found.isEmpty() && row.hasOnClickListeners()) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private void enterPin(String driver, String pin) throws Exception {
        tapRow("sdlf", driver);
        // Waits for the PIN dialog's fragment to appear after the tap before reading its
        // AlertDialog.
        host.waitFor(() -> fragment("pinDialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fragment("pinDialog")).getDialog();
        ((EditText) dialog.findViewById(R.id.driverPinEditText)).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private boolean inLibrary(String objectUid) {
        // True once the app's reference table has a logbook entry for the given object uid.
        return host.service.database.referenceTable.findByObjectUid(objectUid) != null;
    }

    private boolean shows(int id, String text) {
        View view = activity.findViewById(id);
        return view instanceof TextView && ((TextView) view).getText().toString().contains(text);
    }

    @Test
    public void wrongPinIsRefusedAndTheSearchBoxFiltersTheDrivers() throws Exception {
        logIn();
        SearchView search = (SearchView) MenuItemCompat.getActionView(
                shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search));
        search.setQuery("cleo", false);
        // The query filters the three drivers down to one, and it is cleared again before the PIN
        // is tried.
        assertEquals(1, listed("sdlf"));
        search.setQuery("", false);
        enterPin("Ben Brown", "9999");
        host.waitFor(() -> ShadowToast.getLatestToast() != null);
        // A wrong PIN shows the invalid-PIN toast, keeps the driver list on screen and stores no
        // driver number.
        assertEquals(activity.getString(R.string.app_driver_selection_pin_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(fragment("sdlf").isAdded());
        assertNull(new LogbookContext(activity).driverNo);
    }

    @Test
    public void driverWithAVehicleGoesHomeWithItsLogbookInTheLibrary() throws Exception {
        logIn();
        enterPin("Ben Brown", "2345");
        // A driver who already has a vehicle goes straight to the hsf home fragment, with that
        // vehicle's logbook added to the library.
        host.waitFor(() -> fragment("hsf") != null && inLibrary("1-100-2"));
        host.waitFor(() -> shows(R.id.vehicleNameTextView, "White Van") && shows(R.id.driverTextView, "Ben Brown"));
        assertEquals("D2", new LogbookContext(activity).driverNo);
    }

    @Test
    public void driverWithoutAVehiclePicksOneWhichIsAttachedOnTheServer() throws Exception {
        logIn();
        enterPin("Anna Adams", "1234");
        // A driver without a vehicle is stored as D1 and sent to the svfntlf vehicle list.
        host.waitFor(() -> listed("svfntlf") > 0);
        assertEquals("D1", new LogbookContext(activity).driverNo);
        // the server's deleted vehicle (Old Sedan) is not offered
        assertEquals(3, listed("svfntlf"));

        tapRow("svfntlf", "Blue Estate");
        host.waitFor(() -> fragment("hsf") != null && shows(R.id.vehicleNameTextView, "Blue Estate"));
        // Picking a vehicle assigns D1 to it on the server, adds its logbook to the library and
        // starts the mode with a positive odometer.
        assertEquals("D1", host.server.vehicle("fleetco", "1-100-1").get("driver"));
        assertTrue(inLibrary("1-100-1"));
        assertTrue(new LogbookContext(activity).modeStartOdometer > 0);
    }

    @Test
    public void vehicleChosenFromHomeMovesTheDriverAndAddsItsLogbookOnYes() throws Exception {
        logIn();
        enterPin("Ben Brown", "2345");
        host.waitFor(() -> fragment("hsf") != null && activity.findViewById(R.id.vehiclePanel) != null
                && activity.findViewById(R.id.vehiclePanel).hasOnClickListeners());
        // Tapping the vehicle panel on home opens the svfntlf vehicle list.
        activity.findViewById(R.id.vehiclePanel).performClick();
        host.waitFor(() -> listed("svfntlf") > 0);

        tapRow("svfntlf", "Grey Hatchback");
        // the progress dialog of the assignment shows first; the question follows when it is done
        String loadLogbook = activity.getString(R.string.select_vehicle_for_next_trip_load_logbook_library_entry_question);
        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && loadLogbook.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // By the time the question shows, the assignment has already moved D2 on the server from
        // 1-100-2 to 1-100-3.
        assertEquals("D2", host.server.vehicle("fleetco", "1-100-3").get("driver"));
        assertTrue(host.server.vehicle("fleetco", "1-100-2").get("driver").isEmpty());

        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Answering yes adds the logbook of 1-100-3 to the library, closes the vehicle list and
        // links D2 to that vehicle in the vehicle table.
        host.waitFor(() -> inLibrary("1-100-3") && fragment("svfntlf") == null);
        assertEquals("1-100-3", host.service.database.vehicleTable.findByDriver("D2").summary.objectUid);
        host.waitFor(() -> fragment("hsf") != null && shows(R.id.vehicleNameTextView, "Grey Hatchback"));
        // its tracking unit cannot switch modes (the server's flag is 0)
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setLogbookNotSupportedText).getVisibility());
    }

    @Test
    public void skipGoesHomeWithoutAVehicle() throws Exception {
        logIn();
        enterPin("Anna Adams", "1234");
        host.waitFor(() -> listed("svfntlf") > 0);
        // The skip menu item leaves without a vehicle: home shows the missing-vehicle text, and
        // the vehicle table has nothing for D1.
        shadowOf(activity).clickMenuItem(R.id.skip);
        host.waitFor(() -> fragment("hsf") != null && shows(R.id.vehicleNameTextView,
                activity.getString(R.string.next_trip_vehicle_selection_missing)));
        assertNull(host.service.database.vehicleTable.findByDriver("D1"));
    }
}
