/*
 * These Robolectric tests log in as single/una through the real login screen and check their
 * results against the test server held by the host rule. Synchronization is driven by hand: the
 * helper takes the activity the caller started for a result, runs it until it finishes itself, and
 * then returns RESULT_OK to the caller. Report sending is checked in two places. The dialog is
 * found by its fragment tag, and the mail is read from the server's outbox. assertMailCovers
 * compares the mail's range line and trip lines with the trip end times the server holds.
 */
package com.obsatro.business.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.ui.ListItem;
import com.obsatro.business.commons.util.DateTimeUtils;
import com.obsatro.business.logbook.database.TripTable;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J12 synchronize, J16 send report, J17 send logbook PDF screen, from their real starts. */
@RunWith(RobolectricTestRunner.class)
public class SyncReportTest {

    /**
     * JUnit creates a new test instance for each test method, so every test gets its own host with
     * its own app, service, database and server.
     */
    @Rule
    public LogbookHost host = new LogbookHost();

    /** Logs in as single/una through LoginFragment's own controls and waits for the home screen's library. */
    private HomeScreenActivity loginSingle() throws Exception {
        // setup() brings the activity to resumed before the login controls are used.
        final HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        host.logIn(activity, "single", "una");
        // The wait needs isShown as well as the view lookup, so it ends only once the library grid
        // is actually visible.
        host.waitFor(() -> activity.findViewById(R.id.logbookLibraryGridView) != null
                && activity.findViewById(R.id.logbookLibraryGridView).isShown());
        return activity;
    }

    /** Runs the synchronize screen its caller started, then hands the result back to the caller. */
    private void synchronize(final Activity caller) throws Exception {
        // The caller starts the activity asynchronously. peek waits for it without consuming it,
        // so the get on the next line still finds the intent.
        host.waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        final Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Fails early if the caller started some other screen instead of the synchronize screen.
        assertEquals(SynchronizeLogbookActivity.class.getName(), intent.getComponent().getClassName());
        // The sync activity is built from the caller's own intent, so it receives whatever extras
        // the caller put there.
        final SynchronizeLogbookActivity sync =
                Robolectric.buildActivity(SynchronizeLogbookActivity.class, intent).setup().get();
        // The sync activity finishes itself when its work is done. Waiting for that makes the
        // database changes visible to the asserts that follow.
        host.waitFor(() -> sync.isFinishing());
        // Hands RESULT_OK with no data to the caller's onActivityResult, the same way the platform
        // would after the sync screen closes.
        shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, null);
    }

    /** A change made on the server by another client, through the server's updateLogbook action. */
    private void changeOnServer(final String tripId, final String purpose) throws Exception {
        // Only the purpose is URL-encoded, because it can contain spaces; for example "Site visit"
        // is sent as "Site+visit". The other query values are plain literals.
        final HttpURLConnection connection = (HttpURLConnection) new URL(host.server.url()
                + "/extern?action=updateLogbook&account=single&username=una&password=secret&tripid=" + tripId
                + "&logpurpose=" + URLEncoder.encode(purpose, "UTF-8")).openConnection();
        // Any answer other than 200 fails here, before the app's own state is checked.
        assertEquals(200, connection.getResponseCode());
        // The body is not read; closing the stream ends the request.
        connection.getInputStream().close();
    }

    private TripEntry stored(final String tripId) {
        // Reads the app's local trip table, not the server, so the asserts see what the
        // synchronization stored.
        return host.service.database.tripTable.findOne(TripTable.SELECT_BY_TRIP_ID, tripId);
    }

    private static AbsListView list(final Activity activity) {
        return (AbsListView) activity.findViewById(R.id.listView);
    }

    /**
     * Walks every row's TripEntry and returns true only when one row has both this trip id and
     * this purpose. Rows with a null entity are skipped.
     */
    private static boolean purposeShown(final AbsListView list, final String tripId, final String purpose) {
        for (int i = 0; i < list.getCount(); i++) {
            final TripEntry trip = (TripEntry) ((ListItem<?, ?>) list.getItemAtPosition(i)).entity;
            if (trip != null && tripId.equals(trip.tripId) && purpose.equals(trip.logPurpose)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the send-report screen from the home menu and taps its one vehicle. */
    private void tapTheVehicleToSend(final HomeScreenActivity home) throws Exception {
        // On the home activity this menu item opens the send-report screen, which is attached as
        // the fragment tagged "svfspf".
        shadowOf(home).clickMenuItem(R.id.sendPDFViaEmail);
        // Waits for exactly one row, because the helper taps row 0 as the only vehicle.
        host.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("svfspf") != null
                && list(home) != null && list(home).getCount() == 1);
        // Clicking the single row opens the send-report dialog for that vehicle.
        list(home).getChildAt(0).performClick();
    }

    private static AlertDialog dialog(final FragmentActivity activity, final String tag) {
        final DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null when no fragment has the tag. Callers use that both to poll for the dialog
        // and to assert that it never appeared.
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    /** The mail covers from..until (local time, as the dialog's choices) and lists exactly the trips ending within. */
    private void assertMailCovers(final String mail, final ZonedDateTime from, final ZonedDateTime until) {
        final long start = from.toInstant().toEpochMilli();
        // The range is inclusive at both ends, so the end is one millisecond before until. For a
        // month starting on the 1st at midnight, end is the last millisecond before the next
        // month's 1st.
        final long end = until.toInstant().toEpochMilli() - 1;
        // The range line must appear between newlines, with both bounds formatted through
        // DateTimeUtils.formatRfc3339, the same formatter the app uses.
        assertTrue(mail, mail.contains("\nRange: " + DateTimeUtils.formatRfc3339(start)
                + " - " + DateTimeUtils.formatRfc3339(end) + "\n"));
        // Only trips 3001 and 3002 are checked. A trip counts as listed when a line starts with
        // its id followed by a comma.
        for (String tripId : new String[] { "3001", "3002" }) {
            final long tripEnd = Long.parseLong(host.server.trip("single", tripId).get("end_time_in_ms"));
            // Comparing two booleans checks both directions: a trip ending inside [start, end]
            // must be listed, and a trip ending outside it must not be.
            assertEquals(mail, tripEnd >= start && tripEnd <= end, mail.contains("\n" + tripId + ","));
        }
    }

    @Test
    public void homeLoadSyncsTheWholeLogbookAndTheListMenuFetchesWhatChangedSince() throws Exception {
        // The server-side change happens before login, so the first synchronization after the home
        // load has to bring it in.
        changeOnServer("3002", "Site visit");
        final HomeScreenActivity home = loginSingle();

        // unsynced after the home load: the whole range is fetched
        synchronize(home);
        // 3002 carries the purpose set on the server, while 3001 still has none. That shows the
        // first sync stored the server's data.
        assertEquals("Site visit", stored("3002").logPurpose);
        assertEquals(null, stored("3001").logPurpose);
        // After the first sync the vehicle's reference record is flagged as synced, and the later
        // menu sync starts from that state.
        assertTrue(host.service.database.referenceTable.findByObjectUid("3-300-1").syncRecord.synced);

        // another client changes an older trip; the list's menu synchronizes again
        changeOnServer("3001", "Supplier meeting");
        // These are the extras LogbookListActivity is opened with for vehicle 3-300-1.
        final Intent open = new Intent(home, LogbookListActivity.class)
                .putExtra("OBJECT_UID_KEY", "3-300-1").putExtra("OBJECT_NAME_KEY", "U-1");
        final LogbookListActivity logbook = Robolectric.buildActivity(LogbookListActivity.class, open).setup().get();
        host.waitFor(() -> logbook.getSupportFragmentManager().findFragmentByTag(LogbookListFragment.todoQualifier) != null);
        shadowOf(logbook).clickMenuItem(R.id.forceLogbookSync);
        // This time the list activity is the caller, so the sync result goes back to it and not to
        // the home screen.
        synchronize(logbook);
        assertEquals("Supplier meeting", stored("3001").logPurpose);
        // the caller reloads: the All tab shows the trip as changed
        final AbsListView all = (AbsListView) logbook.getSupportFragmentManager()
                .findFragmentByTag(LogbookListFragment.allQualifier).getView().findViewById(R.id.listView);
        // Polls, because the All tab reloads asynchronously after receiving the result.
        host.waitFor(() -> purposeShown(all, "3001", "Supplier meeting"));
    }

    @Test
    public void sendLogbookScreenSendsTheReportForTheTappedVehicle() throws Exception {
        final HomeScreenActivity home = loginSingle();
        // the report sent last is no longer offered: the dialog preselects the first one
        PreferenceManager.getDefaultSharedPreferences(home).edit()
                .putString(LogbookConstants.lastUsedReportNameKey, "Logbook summary").commit();
        // The stored last-used report name is set before the dialog opens, so the dialog reads it
        // when it builds the spinner.
        tapTheVehicleToSend(home);
        // The send-report dialog lives in the fragment tagged "slrd" and is shown asynchronously.
        host.waitFor(() -> dialog(home, "slrd") != null && dialog(home, "slrd").isShowing());

        final AlertDialog send = dialog(home, "slrd");
        // The stored name is not among the offered report names, so the spinner stays on its first
        // entry, "Logbook".
        assertEquals("Logbook", ((Spinner) send.findViewById(R.id.reportNameSpinner)).getSelectedItem().toString());
        final EditText email = (EditText) send.findViewById(R.id.emailEditText);
        // An address with no domain leaves the send button disabled. The dialog checks the address
        // as the text changes, before any send.
        email.setText("una@");
        assertFalse(send.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        email.setText("reports@single.example");
        ((CheckBox) send.findViewById(R.id.yearOnlyCheckbox)).setChecked(true);
        // Year-only is checked before sending, so the mail must cover the whole current year.
        send.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Sending runs in the background; the server's outbox is polled until the one mail
        // arrives.
        host.waitFor(() -> host.server.outbox().size() == 1);
        // The subject is the report name followed by the vehicle's short name and full name.
        assertTrue(host.server.outbox().get(0), host.server.outbox().get(0).startsWith(
                "To: reports@single.example\nSubject: Logbook, U-1 - Silver Estate\n"));
        // The start of the current year at midnight in the default zone. The exclusive end, one
        // year later, is turned into an inclusive bound inside assertMailCovers.
        final ZonedDateTime year = ZonedDateTime.now().withDayOfYear(1).truncatedTo(ChronoUnit.DAYS);
        assertMailCovers(host.server.outbox().get(0), year, year.plusYears(1));
        host.waitFor(() -> home.getString(R.string.sending_report_successful_message).equals(ShadowToast.getTextOfLatestToast()));
        // A new LogbookContext reads the stored preferences back, which shows that the address and
        // the year-only choice were saved for next time.
        final LogbookContext stored = new LogbookContext(home);
        assertEquals("reports@single.example", stored.email);
        assertTrue(stored.yearOnly);
    }

    @Test
    public void sendLogbookScreenWithoutReportNamesSaysSoOnce() throws Exception {
        final HomeScreenActivity home = loginSingle();
        // Removing the stored report names leaves nothing for the dialog to offer.
        PreferenceManager.getDefaultSharedPreferences(home).edit().remove(LogbookConstants.logbookReportNamesKey).commit();
        tapTheVehicleToSend(home);
        // A plain alert dialog shows the no-reports message instead of the send dialog.
        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(home.getString(R.string.no_reports_available),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The "slrd" fragment is never attached, so the dialog helper returns null.
        assertEquals(null, dialog(home, "slrd"));
    }

    @Test
    public void listMenuSendsTheReportAndARefusedAddressShowsItsMessage() throws Exception {
        final HomeScreenActivity home = loginSingle();
        final Intent open = new Intent(home, LogbookListActivity.class)
                .putExtra("OBJECT_UID_KEY", "3-300-1").putExtra("OBJECT_NAME_KEY", "U-1");
        final LogbookListActivity logbook = Robolectric.buildActivity(LogbookListActivity.class, open).setup().get();
        host.waitFor(() -> logbook.getSupportFragmentManager().findFragmentByTag(LogbookListFragment.todoQualifier) != null);
        // From the list screen the menu opens the send dialog directly for the list's vehicle,
        // without a vehicle list.
        shadowOf(logbook).clickMenuItem(R.id.sendPDFViaEmail);
        host.waitFor(() -> dialog(logbook, "slrd") != null && dialog(logbook, "slrd").isShowing());
        final AlertDialog send = dialog(logbook, "slrd");

        ((EditText) send.findViewById(R.id.emailEditText)).setText("una@nowhere.invalid");
        // The server refuses the address. The asserts below expect the invalid-email toast, not a
        // generic failure, and an empty outbox.
        send.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> logbook.getString(R.string.sending_report_not_possible_invalid_email)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.server.outbox().isEmpty());

        ((EditText) send.findViewById(R.id.emailEditText)).setText("una@single.example");
        // The same dialog object is used again, so the refusal did not dismiss it, and this
        // address goes through.
        send.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> host.server.outbox().size() == 1);
        assertTrue(host.server.outbox().get(0).startsWith("To: una@single.example\nSubject: Logbook, U-1"));
        // the dialog's first choice: this month
        final ZonedDateTime month = ZonedDateTime.now().withDayOfMonth(1).truncatedTo(ChronoUnit.DAYS);
        assertMailCovers(host.server.outbox().get(0), month, month.plusMonths(1));
    }
}
