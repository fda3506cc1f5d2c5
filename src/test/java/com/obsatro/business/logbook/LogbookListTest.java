package com.obsatro.business.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.logbook.ui.filter.FilterItem;
import com.obsatro.business.logbook.ui.filter.LocationFilterItem;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J11: the logbook list with its three tabs; J15: its filter. Account pager: 17 trips, 2 late today unconfirmed. */
@RunWith(RobolectricTestRunner.class)
public class LogbookListTest {

    /**
     * Each test gets a fresh fleet server, settings and bound service from the rule.
     */
    @Rule
    public LogbookHost host = new LogbookHost();

    /** Logs in as pager/pia, syncs, and opens the vehicle's logbook from the home grid. */
    private LogbookListActivity open() throws Exception {
        HomeScreenActivity home = LogbookLibraryTest.login(host, "pager", "pia");
        LogbookLibraryTest.synchronize(host, home);
        GridView grid = (GridView) home.findViewById(R.id.logbookLibraryGridView);
        // The first cell is built outside the grid and clicked; the click records the intent that
        // opens this vehicle's logbook.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Robolectric never launches started activities, so the list screen is built from that
        // intent.
        return Robolectric.buildActivity(LogbookListActivity.class, intent).setup().get();
    }

    private LogbookListFragment tab(final LogbookListActivity activity, int index, final String qualifier) throws Exception {
        activity.getSupportActionBar().setSelectedNavigationItem(index);
        host.waitFor(() -> {
            LogbookListFragment f = (LogbookListFragment) activity.getSupportFragmentManager().findFragmentByTag(qualifier);
            // A hidden progress view means the tab's first load has finished, so the counts taken
            // after this are stable.
            return f != null && f.listAdapter != null && f.getView().findViewById(R.id.progress).getVisibility() != View.VISIBLE;
        });
        return (LogbookListFragment) activity.getSupportFragmentManager().findFragmentByTag(qualifier);
    }

    private static int trips(LogbookListFragment f) {
        int n = 0;
        for (int i = 0; i < f.listAdapter.getCount(); i++) {
            // Items whose entity is null are not trips and are skipped.
            if (((com.obsatro.business.commons.ui.ListItem<?, ?>) f.listAdapter.getItem(i)).entity != null) n++;
        }
        return n;
    }

    /** Scrolls the list to one end, so the row at that end is bound (and demands the next page). */
    private static void scrollTo(LogbookListFragment f, boolean bottom) {
        ListView list = (ListView) f.getView().findViewById(R.id.listView);
        // For example, 10 items with bottom set selects index 9; with bottom unset it selects
        // index 0.
        list.setSelection(bottom ? list.getCount() - 1 : 0);
        // populateItems lays out rows so the adapter binds the selected end; that binding is what
        // requests the next page.
        shadowOf(list).populateItems();
    }

    @Test
    public void unconfirmedTripConfirmedFromItsRowLeavesTheTab() throws Exception {
        final LogbookListActivity activity = open();
        final LogbookListFragment todo = tab(activity, 0, LogbookListFragment.todoQualifier);
        assertEquals(2, trips(todo));

        final ListView list = (ListView) todo.getView().findViewById(R.id.listView);
        // Rows may not be bound yet, so they are laid out again on each poll until a confirm
        // button shows.
        host.waitFor(() -> {
            shadowOf(list).populateItems();
            View confirm = list.findViewById(R.id.confirmActionButton);
            return confirm != null && confirm.isShown();
        });
        // findViewById returns the first matching view, so this confirms the first row's trip.
        list.findViewById(R.id.confirmActionButton).performClick();
        host.waitFor(() -> trips(todo) == 1);
        int confirmed = 0;
        // On the server, exactly one of trips 5016 and 5017 gets a modifiedon value, and both keep
        // the comment "Quarry delivery".
        for (String id : new String[] {"5016", "5017"}) {
            String modified = host.server.trip("pager", id).get("modifiedon");
            if (modified != null && !modified.isEmpty()) confirmed++;
            assertEquals("Quarry delivery", host.server.trip("pager", id).get("logcomment"));
        }
        assertEquals(1, confirmed);

        // tapping the remaining row opens its detail
        host.waitFor(() -> {
            // The click is retried until a started activity is recorded, since a row may be bound
            // before it handles clicks.
            shadowOf(list).populateItems();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.confirmActionButton) != null) {
                    list.getChildAt(i).performClick();
                    return shadowOf(activity).peekNextStartedActivity() != null;
                }
            }
            return false;
        });
        assertEquals(LogbookDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // menu: send report opens the report dialog; synchronize starts the sync screen
        shadowOf(activity).clickMenuItem(R.id.sendPDFViaEmail);
        // The report dialog fragment "slrd" is dismissed before the next menu item is clicked.
        host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("slrd") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("slrd")).dismiss();
        shadowOf(activity).clickMenuItem(R.id.forceLogbookSync);
        host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(SynchronizeLogbookActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void allTabPagesPastTheFirstRangeAtBothEnds() throws Exception {
        final LogbookListActivity activity = open();
        final LogbookListFragment all = tab(activity, 1, LogbookListFragment.allQualifier);
        // The first range of the all tab holds 10 of the 17 trips; scrolling to the bottom loads
        // the other 7.
        assertEquals(10, trips(all));
        scrollTo(all, true);
        host.waitFor(() -> trips(all) == 17);

        // the date picker jumps to a day six days ago: the list reloads around it, then pages to the newest trip
        shadowOf(activity).clickMenuItem(R.id.calendarPicker);
        // The picker is the newest dialog shown; its date is set in UTC, six days before now.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.add(Calendar.DAY_OF_MONTH, -6);
        ((DatePicker) picker.findViewById(com.obsatro.business.commons.CommonsResources.Id.datePicker))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After reloading around the chosen day, the list holds 16 trips; scrolling to the top
        // pages in the newest one, giving 17.
        host.waitFor(() -> all.listAdapter != null && trips(all) == 16);
        scrollTo(all, false);
        host.waitFor(() -> trips(all) == 17);

        // "go to top" reloads the first range; the detail screen returns an entry meanwhile, which the reload brings
        TripEntry edited = null;
        // Scans from index 0 to the first item that carries a trip.
        for (int i = 0; edited == null; i++) {
            edited = (TripEntry) ((com.obsatro.business.commons.ui.ListItem<?, ?>) all.listAdapter.getItem(i)).entity;
        }
        shadowOf(activity).clickMenuItem(R.id.gotoTop);
        // Plays the detail screen returning RESULT_OK with the entry under LOGBOOK_ENTRY_KEY,
        // while the go-to-top reload is still running.
        activity.onActivityResult(0, android.app.Activity.RESULT_OK, new Intent().putExtra("LOGBOOK_ENTRY_KEY", edited));
        // After go to top, the list holds the first range of 10 again.
        host.waitFor(() -> all.listAdapter != null && trips(all) == 10);
    }

    @Test
    public void filterShowsOnlyMatchingTripsAndIsStored() throws Exception {
        final LogbookListActivity activity = open();
        final LogbookListFragment filter = tab(activity, 2, LogbookListFragment.filterQualifier);

        // Applying a filter replaces the adapter, so the wait compares instances to the old one.
        final Object unfiltered = filter.listAdapter;
        applyFilter(activity, "Canal");
        host.waitFor(() -> filter.listAdapter != null && filter.listAdapter != unfiltered);
        assertTrue(trips(filter) > 0);
        for (int i = 0; i < filter.listAdapter.getCount(); i++) {
            TripEntry trip = (TripEntry) ((com.obsatro.business.commons.ui.ListItem<?, ?>) filter.listAdapter.getItem(i)).entity;
            // Every remaining trip must mention "Canal" in its start or end position text; the
            // failure message shows both texts joined.
            if (trip != null) assertTrue(trip.startPostext + trip.endPostext, (trip.startPostext + trip.endPostext).contains("Canal"));
        }
        // A new LogbookContext reads the stored filter, so this checks persistence; its last item
        // is the location filter.
        List<FilterItem<?>> stored = new LogbookContext(activity).filterItems;
        assertEquals("Canal", ((LocationFilterItem) stored.get(stored.size() - 1)).value);

        // opens with the stored filter; a location that matches nothing empties the list
        shadowOf(activity).clickMenuItem(R.id.filterDialogButton);
        host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fd") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fd")).getDialog();
        // The dialog reopens with the stored location already filled in.
        assertEquals("Canal", ((EditText) dialog.findViewById(R.id.locationEditText)).getText().toString());
        ((EditText) dialog.findViewById(R.id.locationEditText)).setText("Nowhere");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "Nowhere" matches no trip, so the list is empty and the empty view shows.
        host.waitFor(() -> filter.listAdapter != null && trips(filter) == 0);
        assertTrue(filter.getView().findViewById(R.id.empty).isShown());
    }

    /**
     * Opens the "fd" filter dialog, enters the location and confirms, then waits until the
     * fragment is gone so the dialog has closed before any adapter check.
     */
    private void applyFilter(final LogbookListActivity activity, String location) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.filterDialogButton);
        host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fd") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fd")).getDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.locationEditText)).setText(location);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("fd") == null);
    }
}
