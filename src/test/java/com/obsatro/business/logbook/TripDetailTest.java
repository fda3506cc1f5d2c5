/*
 * These Robolectric tests drive the trip detail screen against the host rule's test server. Each
 * test logs in through the home screen, stores the vehicle's trips from the last fourteen days
 * into the local trip table, and opens LogbookDetailActivity with the extras the logbook list
 * passes. The asserts check three things: what the screen shows, the toasts and intents it starts,
 * and the trip and change history the server holds. Checking the server as well means a save or a
 * discard is verified on both sides. Small helpers read a view's text, collect all visible text in
 * a view tree, and read the color of a label.
 */
package com.obsatro.business.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.model.TripPurpose;
import com.obsatro.business.extern.core.Session;
import com.obsatro.business.extern.logbook.LogbookService;
import com.obsatro.business.logbook.database.TripTable;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Trip detail (edit, confirm, refused save, last trip, phone contacts, calendar, unsaved back) and
 * the trip's change history, after logging in as single/una through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TripDetailTest {

    /**
     * A new host per test, so server trips, history and the local database start fresh each time.
     */
    @Rule
    public LogbookHost host = new LogbookHost();

    /** Logs in through the login screen, then stores the vehicle's recent trips as a sync does. */
    private void login() throws Exception {
        // The default account, user and vehicle used by every test except the near-midnight one.
        login("single", "una", "3-300-1");
    }

    private void login(final String account, final String user, final String objectUid) throws Exception {
        final HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        host.logIn(home, account, user);
        // Waits for the home fragment "hsf", so the session is saved before Session.load reads it.
        host.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("hsf") != null);
        final long now = System.currentTimeMillis();
        // The window is fourteen days: 14 × 86400000 ms = 1,209,600,000 ms before now. Only trips
        // inside it are in the local table, and open() finds only those.
        host.service.database.tripTable.insertEntries(new LogbookService(Session.load(host.app))
                .getLogbook(now - 14 * 86400000L, now, objectUid).values());
    }

    /** Opens the detail screen with the intent the logbook list builds, and waits for the trip. */
    private LogbookDetailActivity open(final String tripId) throws Exception {
        // Reads the trip that login stored. If the trip lies outside the login window, this is
        // null and the detail opens without an entry.
        final TripEntry trip = host.service.database.tripTable.findOne(TripTable.SELECT_BY_TRIP_ID, tripId);
        final Intent intent = new Intent(host.app, LogbookDetailActivity.class);
        intent.putExtra("LOGBOOK_ENTRY_KEY", trip);
        // The cast to Long selects the Serializable overload of putExtra. The value is a boxed
        // time one day before now.
        intent.putExtra("LOGBOOK_CREATED_ON_KEY", (Long) (System.currentTimeMillis() - 86400000L));
        intent.putExtra("OBJECT_NAME_KEY", "Silver Estate");
        final LogbookDetailActivity detail = Robolectric.buildActivity(LogbookDetailActivity.class, intent).setup().get();
        // The header and fields are filled from the fragment's entry, so the test waits until the
        // fragment has loaded it.
        host.waitFor(() -> fragment(detail).entry != null);
        return detail;
    }

    private static LogbookEntryDetailFragment fragment(final LogbookDetailActivity detail) {
        return (LogbookEntryDetailFragment) detail.getSupportFragmentManager().findFragmentByTag("ulef");
    }

    private static String text(final Activity activity, final int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Walks the tree depth-first and appends each visible TextView's text followed by '|'. A
     * hidden group is skipped along with everything inside it, so a visible row with a hidden
     * subtitle contributes only its title.
     */
    private static void texts(final View view, final StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the color of the label's first ForegroundColorSpan. This throws if the label text is
     * not Spanned or has no such span.
     */
    private static int color(final Activity activity, final int id) {
        final Spanned label = (Spanned) ((TextView) activity.findViewById(id)).getText();
        return label.getSpans(0, label.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    /**
     * setText writes the field directly, without key events, which is enough for the save to read
     * it.
     */
    private static void type(final Activity activity, final int id, final String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void confirmSendsTheTripToTheServerReturnsItToTheListAndShowsInItsHistory() throws Exception {
        login();
        LogbookDetailActivity detail = open("3001");
        // the header shows the trip
        assertTrue(text(detail, R.id.startPosTextView).contains("Lake Road 2"));
        assertFalse(text(detail, R.id.distanceTextView).isEmpty());
        assertFalse(text(detail, R.id.dateSectionHeaderTextView).isEmpty());

        type(detail, R.id.contactAutoCompleteTextView, "Bridge Builders Ltd");
        type(detail, R.id.purposeEditText, "Site visit");
        type(detail, R.id.commentEditText, "bridge works");
        // Saving from the menu sends the edits to the server before the screen closes, so the
        // server state is checked only after it finishes.
        shadowOf(detail).clickMenuItem(R.id.save);
        final LogbookDetailActivity saving = detail;
        host.waitFor(() -> saving.isFinishing());

        final Map<String, String> trip = host.server.trip("single", "3001");
        assertEquals("Site visit", trip.get("logpurpose"));
        assertEquals("Bridge Builders Ltd", trip.get("logcontact"));
        // Exactly one history entry for the one save, as recorded by the server.
        assertEquals(1, host.server.history("single", "3001").size());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The result intent carries the updated TripEntry under the same key the detail was opened
        // with, for the list to pick up.
        final TripEntry returned = (TripEntry) shadowOf(detail).getResultIntent().getSerializableExtra("LOGBOOK_ENTRY_KEY");
        assertEquals("Site visit", returned.logPurpose);

        // the history from the detail menu lists the change: who, and what changed
        detail = open("3001");
        shadowOf(detail).clickMenuItem(R.id.showLogbookHistory);
        final Intent historyIntent = shadowOf(detail).getNextStartedActivity();
        // The history activity is built from the intent the detail screen started, so it gets the
        // same extras.
        final LogbookEntryHistoryActivity history = Robolectric.buildActivity(LogbookEntryHistoryActivity.class, historyIntent)
                .setup().get();
        final ListView list = (ListView) history.findViewById(R.id.listView);
        // The history loads asynchronously; the test waits until the adapter has at least one row.
        host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        final StringBuilder shown = new StringBuilder();
        // The header panel text and each adapter row, inflated through getView, are collected into
        // one string so the asserts can search all of it.
        texts(history.findViewById(R.id.listHeaderPanel), shown);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), shown);
        }
        // The change must name its user, "una", followed by a comma.
        assertTrue(shown.toString(), shown.toString().contains("una, "));
        assertTrue(shown.toString(), shown.toString().contains("Site visit"));
        assertTrue(shown.toString(), shown.toString().contains("Bridge Builders Ltd"));
    }

    @Test
    public void businessTripWithoutContactAndPurposeIsRefused() throws Exception {
        login();
        final LogbookDetailActivity detail = open("3002");
        // Clearing both contact and purpose on trip 3002 makes the save fail its required-field
        // check.
        type(detail, R.id.contactAutoCompleteTextView, "");
        type(detail, R.id.purposeEditText, "");
        shadowOf(detail).clickMenuItem(R.id.save);
        final String missing = detail.getString(R.string.logbook_entry_detail_purpose_contact_missing);
        host.waitFor(() -> ShadowToast.showedToast(missing));

        // Both labels must turn to the required_data_missing color, so the user sees which fields
        // are missing.
        final int red = detail.getResources().getColor(R.color.required_data_missing);
        assertEquals(red, color(detail, R.id.contactLabel));
        assertEquals(red, color(detail, R.id.purposeLabel));
        // After the refusal the screen stays open with its content visible, and the server has
        // neither the purpose nor a history entry.
        assertFalse(detail.isFinishing());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.content).getVisibility());
        assertNull(host.server.trip("single", "3002").get("logpurpose"));
        assertEquals(0, host.server.history("single", "3002").size());
    }

    @Test
    public void pasteLastTripFillsTheFieldsAndUndoRestoresThem() throws Exception {
        login();
        // Saving trip 3001 with contact, purpose and reason makes it the last trip whose values
        // can be pasted.
        LogbookDetailActivity detail = open("3001");
        type(detail, R.id.contactAutoCompleteTextView, "Riverside Council");
        type(detail, R.id.purposeEditText, "Meeting");
        type(detail, R.id.reasonEditText, "late entry");
        shadowOf(detail).clickMenuItem(R.id.save);
        final LogbookDetailActivity saving = detail;
        host.waitFor(() -> saving.isFinishing());

        detail = open("3002");
        // The contact may already be prefilled, so its value before the paste is kept for the undo
        // check.
        final String contactBefore = text(detail, R.id.contactAutoCompleteTextView);
        // Pasting copies the contact, purpose and reason of the saved trip and confirms with a
        // toast.
        shadowOf(detail).clickMenuItem(R.id.pasteLastTrip);
        assertEquals("Riverside Council", text(detail, R.id.contactAutoCompleteTextView));
        assertEquals("Meeting", text(detail, R.id.purposeEditText));
        assertEquals("late entry", text(detail, R.id.reasonEditText));
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.paste_last_trip_toast)));

        // Undo restores the values from before the paste: the remembered contact, and empty
        // purpose and reason.
        shadowOf(detail).clickMenuItem(R.id.undoPasteLastTrip);
        assertEquals(contactBefore, text(detail, R.id.contactAutoCompleteTextView));
        assertEquals("", text(detail, R.id.purposeEditText));
        assertEquals("", text(detail, R.id.reasonEditText));
    }

    @Test
    public void tripNearMidnightSuggestsTheContactOfTheTripAtThatTimeOfDayFirst() throws Exception {
        // A separate account and vehicle whose trip 6003 lies near midnight.
        login("night", "nia", "6-600-1");
        final LogbookDetailActivity detail = open("6003");
        // Without any typing, the contact field already holds the contact suggested for that time
        // of day.
        assertEquals("Night Depot", text(detail, R.id.contactAutoCompleteTextView));
    }

    @Test
    public void contactFieldSuggestsAndPicksPhoneContacts() throws Exception {
        login();
        final LogbookDetailActivity detail = open("3001");
        final AutoCompleteTextView contact = (AutoCompleteTextView) detail.findViewById(R.id.contactAutoCompleteTextView);
        host.waitFor(() -> contact.getAdapter() != null);
        // The field's adapter offers exactly two contacts.
        assertEquals(2, contact.getAdapter().getCount());

        // the icon at the right end of the field picks a contact
        final long t = SystemClock.uptimeMillis();
        // A down event 14 pixels from the right edge and 14 pixels from the top lands on the
        // field's end icon, which starts the contact pick.
        contact.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, contact.getWidth() - 14, 14, 0));
        final Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick targets the contacts content URI.
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

        // Returns the contact with id 8. The field is filled asynchronously, and the check only
        // tests that the name starts the text.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
        host.waitFor(() -> text(detail, R.id.contactAutoCompleteTextView).startsWith("Bruno Bridge"));
    }

    @Test
    public void showInCalendarOpensTheCalendarAtTheTripEnd() throws Exception {
        login();
        final LogbookDetailActivity detail = open("3001");
        shadowOf(detail).clickMenuItem(R.id.showPhoneCalendar);
        final Intent calendar = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, calendar.getAction());
        // The expected URI is the calendar provider's time path followed by the trip's end time in
        // milliseconds.
        assertEquals(CalendarContract.CONTENT_URI.buildUpon().appendPath("time")
                .appendPath(Long.toString(fragment(detail).entry.trip.endTimeInMs)).build(), calendar.getData());
    }

    @Test
    public void backWithUnsavedEditsAsksAndDiscardLeavesTheServerAlone() throws Exception {
        login();
        final LogbookDetailActivity detail = open("3001");
        type(detail, R.id.commentEditText, "not kept");
        // Back with an unsaved comment asks first instead of closing, so the screen must not be
        // finishing yet.
        detail.onBackPressed();
        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(detail.isFinishing());

        // The neutral button discards the edits and closes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        host.waitFor(() -> detail.isFinishing());
        // The server has no comment for the trip, and the trip itself is still there.
        assertNull(host.server.trip("single", "3001").get("logcomment"));
        assertNotNull(host.server.trip("single", "3001"));
    }
}
