/*
 * Drives the logbook library job through Robolectric on top of LogbookHost: log in, run the
 * synchronize screen, then open the manage screen and toggle the account's one vehicle out of the
 * library and back in. Results are checked against row counts in the service's own database, not
 * the UI. The static helpers are reused by LogbookListTest. synchronize must follow an action that
 * started SynchronizeLogbookActivity, because it takes that recorded intent.
 */
package com.obsatro.business.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10: manage the logbook library from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LogbookLibraryTest {

    /**
     * As a rule, LogbookHost runs before and after every test, so each test gets a fresh server,
     * preference setting and bound service.
     */
    @Rule
    public LogbookHost host = new LogbookHost();

    /** Logs in through LoginFragment's own controls and waits for the home screen. */
    static HomeScreenActivity login(LogbookHost host, String account, String user) throws Exception {
        // The login form is filled asynchronously, so logIn first waits for its button before
        // typing.
        final HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        host.logIn(activity, account, user);
        // A click listener on the manage button means the home screen finished setting up after
        // the login tasks ran on the service's threads.
        host.waitFor(() -> {
            View manage = activity.findViewById(R.id.manageLogbookLibraryButton);
            return manage != null && shadowOf(manage).getOnClickListener() != null;
        });
        return activity;
    }

    /** Runs the synchronize screen the caller started, until it finishes. */
    static void synchronize(LogbookHost host, Activity caller) throws Exception {
        // getNextStartedActivity removes the intent from the queue, so each call needs its own
        // newly started sync screen; with none, the intent is null and this line throws.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(SynchronizeLogbookActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started activities but never runs them, so the sync screen is built
        // here from the recorded intent.
        final Activity sync = Robolectric.buildActivity(SynchronizeLogbookActivity.class, intent).setup().get();
        host.waitFor(() -> sync.isFinishing());
    }

    static long count(LogbookHost host, String table) {
        // Queries the service's database directly, so the assertions check stored rows rather than
        // what a screen shows.
        return DatabaseUtils.queryNumEntries(host.service.database.getReadableDatabase(), table);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the library screen, taps its only row and saves from the action mode. */
    private void toggleOnlyVehicle(final HomeScreenActivity activity, String section, String title) throws Exception {
        activity.findViewById(R.id.manageLogbookLibraryButton).performClick();
        host.waitFor(() -> {
            ManageLogbookFragment f = (ManageLogbookFragment) activity.getSupportFragmentManager().findFragmentByTag("lllf");
            // Ready means the fragment tagged "lllf" exists, its adapter is set and its list is
            // visible.
            return f != null && f.adapter != null && f.getView().findViewById(R.id.listView).isShown();
        });
        // The header names the section holding the only row: "added" after the first sync, "not
        // yet added" after removal.
        assertEquals(section, text(activity, R.id.headerTextView));
        ListView list = (ListView) activity.findViewById(R.id.listView);
        list.getChildAt(0).performClick();
        // A condition that always holds still gives the main looper one idle pass, so work posted
        // by the click runs.
        host.waitFor(() -> true);

        ArrayList<View> titles = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(titles, title, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view must show the action mode's count title, for example "0 added, 1
        // removed".
        assertEquals(1, titles.size());
        activity.findViewById(R.id.save).performClick();
        // Saving closes the screen, which removes the "lllf" fragment.
        host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("lllf") == null);
    }

    @Test
    public void removingAndAddingAVehicleKeepsItsTripsAndFetchesItsLogbook() throws Exception {
        final HomeScreenActivity activity = login(host, "single", "una");
        synchronize(host, activity);
        assertEquals(2, count(host, "logbook"));

        toggleOnlyVehicle(activity, activity.getString(R.string.logbook_library_added), "0 added, 1 removed");
        // Removal from the library is written asynchronously, so the test waits for the table to
        // empty.
        host.waitFor(() -> count(host, "logbooklibrary") == 0);
        // the vehicle is still one of the account's vehicles, so its trips stay
        assertEquals(2, count(host, "logbook"));

        // Re-adding the vehicle makes the app start the synchronize screen on its own, so the wait
        // also requires a started activity.
        toggleOnlyVehicle(activity, activity.getString(R.string.logbook_library_not_yet_added), "1 added, 0 removed");
        host.waitFor(() -> count(host, "logbooklibrary") == 1 && shadowOf(activity).peekNextStartedActivity() != null);
        synchronize(host, activity);
        // A second sync of the same vehicle still leaves 2 trips, so fetching again creates no
        // duplicates.
        assertEquals(2, count(host, "logbook"));
    }
}
