/*
 * These tests cover the trip map opened from the trip detail screen, the about dialog and logout,
 * against the host rule's test server. Before each test, the cached screen size class is cleared
 * by reflection, and view handlers are registered for a geo: link and a Street View link so those
 * intents resolve. A test logs in through the home screen, stores a vehicle's trips from the last
 * seven days into the local trip table, and opens a detail as the list would. The map fragment
 * tagged "mf" is then checked through the markers, polylines and bounds of the object its
 * getGoogleMap returns. Coverage checks read the Street View checker's private WebView by
 * reflection to see which page it loaded last.
 */
package com.obsatro.business.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.Menu;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.tasks.SearchableListFragment;
import com.obsatro.business.commons.util.DeviceScreenClass;
import com.obsatro.business.extern.core.Credentials;
import com.obsatro.business.extern.core.Session;
import com.obsatro.business.extern.logbook.LogbookService;
import com.obsatro.business.logbook.database.TripTable;
import com.obsatro.business.logbook.tasks.LogbookAppService;
import com.obsatro.business.logbook.ui.LogbookMarkerHandler;
import com.obsatro.business.maps.api.StreetViewChecker;
import com.obsatro.business.maps.api.StreetViewEntityMarkerHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J20 trip map (zoom, provider, info window, Street View) and J22 logout, from the trip detail's menu. */
@RunWith(RobolectricTestRunner.class)
public class TripMapTest {

    /**
     * A new host for each test, with its own server, database and app.
     */
    @Rule
    public LogbookHost host = new LogbookHost();

    /**
     * Each test sets this before menu(), mapFragment() or map() is called; until then those
     * helpers fail on null.
     */
    private LogbookDetailActivity detail;

    /** The screen class is kept per process; each test is a new process with its own screen. */
    @After
    public void newProcess() throws Exception {
        // The cache is a static field that lives in the JVM across tests. Setting it to null makes
        // the next lookup use the current test's configuration, such as the large-screen
        // qualifiers.
        Field screenClass = DeviceScreenClass.class.getDeclaredField("cachedSizeClass");
        screenClass.setAccessible(true);
        screenClass.set(null, null);
    }

    /** The host's maps and Street View apps: the handlers of geo: and google.streetview: links. */
    @Before
    public void mapsAppsInstalled() throws Exception {
        // The cache is cleared before each test as well as after it, so a value left by another
        // class's tests cannot leak in.
        newProcess();
        // Each of the two links is registered for ACTION_VIEW with one resolving activity.
        for (String uri : new String[] {"geo:51.339673,12.371364", "google.streetview:cbll=51339673,12371364&cbp=1,90,,45,1.0&mz=10"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "maps.app";
            info.activityInfo.name = "maps.app.Main";
            // The resolve info is tied to this exact intent, so only a view intent for this URI
            // resolves through it.
            shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
        }
    }

    /** Logs in as fleetco/anna through the login screen's controls, up to the driver selection. */
    static void logIn(final LogbookHost host) throws Exception {
        final HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        host.logIn(home, "fleetco", "anna");
        // The driver selection fragment "sdlf" marks the end of login for this account.
        host.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("sdlf") != null);
    }

    /** Logs in, stores V1's trips as the sync does (one range of its requests) and opens trip 1001 as the list does. */
    static LogbookDetailActivity openTrip1001(final LogbookHost host) throws Exception {
        logIn(host);
        return openTrip(host, "1-100-1", "1001", "Blue Estate");
    }

    /** Stores the vehicle's trips of the last week as the sync does and opens the trip as the list does. */
    static LogbookDetailActivity openTrip(final LogbookHost host, String objectUid, String tripId, String objectName) throws Exception {
        long now = System.currentTimeMillis();
        // Loads the vehicle's trips from the last seven days, DateUtils.DAY_IN_MILLIS × 7 before
        // now, into the local table. The trip opened below must fall within them.
        host.service.database.tripTable.insertEntries(new LogbookService(Session.load(host.app))
                .getLogbook(now - 7 * DateUtils.DAY_IN_MILLIS, now, objectUid).values());
        TripEntry trip = host.service.database.tripTable.findOne(TripTable.SELECT_BY_TRIP_ID, tripId);
        Intent intent = new Intent(host.app, LogbookDetailActivity.class);
        intent.putExtra("LOGBOOK_ENTRY_KEY", trip);
        // The created-on extra is a primitive long, thirty days back.
        intent.putExtra("LOGBOOK_CREATED_ON_KEY", now - 30 * DateUtils.DAY_IN_MILLIS);
        intent.putExtra("OBJECT_NAME_KEY", objectName);
        final LogbookDetailActivity detail = Robolectric.buildActivity(LogbookDetailActivity.class, intent).setup().get();
        // Waits until the detail fragment "ulef" has its entry, the same signal the other detail
        // tests use.
        host.waitFor(() -> ((LogbookEntryDetailFragment) detail.getSupportFragmentManager().findFragmentByTag("ulef")).entry != null);
        return detail;
    }

    /** Waits for the list under the tag and taps its row that shows the text. */
    private static void tapRow(LogbookHost host, final HomeScreenActivity home, final String tag, String text) throws Exception {
        // instanceof is also false for null, so one check waits for the fragment to exist, to be a
        // SearchableListFragment, and to have its adapter set.
        host.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) instanceof SearchableListFragment
                && ((SearchableListFragment<?, ?, ?, ?, ?>) home.getSupportFragmentManager().findFragmentByTag(tag)).adapter != null);
        SearchableListFragment<?, ?, ?, ?, ?> list = (SearchableListFragment<?, ?, ?, ?, ?>) home.getSupportFragmentManager().findFragmentByTag(tag);
        AbsListView listView = (AbsListView) list.getView().findViewById(R.id.listView);
        for (int i = 0; i < list.adapter.getCount(); i++) {
            // Each row is inflated through the adapter, so rows that are not laid out can still be
            // searched.
            View row = list.adapter.getView(i, null, listView);
            ArrayList<View> found = new ArrayList<View>();
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                // Only the first row showing the text is clicked.
                row.performClick();
                return;
            }
        }
        // No row matched, so the test fails with the text it looked for.
        throw new AssertionError("no row " + text);
    }

    private Menu menu() {
        // Robolectric keeps the options menu the activity created, so its items can be triggered
        // directly.
        return shadowOf(detail).getOptionsMenu();
    }

    private TripMapFragment mapFragment() {
        return (TripMapFragment) detail.getSupportFragmentManager().findFragmentByTag("mf");
    }

    /**
     * Returns whatever the map fragment's getGoogleMap returns, which is null until the map is
     * ready.
     */
    private c map() {
        return mapFragment().getGoogleMap();
    }

    /** Opens the detail of trip 1001 and taps its "show track" item; waits until the map holds both markers. */
    private void showTrack() throws Exception {
        detail = openTrip1001(host);
        // performIdentifierAction returns true only when the item exists and was handled.
        assertTrue(menu().performIdentifierAction(R.id.showTrack, 0));
        // Two markers, one for the start and one for the end, show the trip has been placed on the
        // map.
        host.waitFor(() -> mapFragment() != null && mapFragment().getGoogleMap() != null
                && map().getMarkers().size() == 2);
    }

    private static LatLng at(double lat, double lon) {
        return new LatLng(lat, lon);
    }

    /**
     * The end has a larger latitude and a larger longitude than the start, so the start is the
     * southwest corner of the track's bounds and the end is the northeast corner.
     */
    private static final LatLng START = at(53.551086, 9.993682);
    private static final LatLng END = at(53.575, 10.08);

    private void assertCameraFitsTheTrack() {
        // Fitting means the bounds are exactly the box spanned by START and END.
        LatLngBounds bounds = map().getBounds();
        assertEquals(START, bounds.southwest);
        assertEquals(END, bounds.northeast);
    }

    @Test
    public void showTrackDrawsStartTrackAndEndAndZoomsToFitThem() throws Exception {
        showTrack();
        host.waitFor(() -> !map().getPolylines().isEmpty());
        List<? extends Marker> markers = map().getMarkers();
        // Markers are added start first, then end.
        assertEquals(START, markers.get(0).getOptions().b);
        assertEquals(END, markers.get(1).getOptions().b);
        PolylineOptions path = map().getPolylines().get(0);
        // Six points: the start twice, the two inner track points, then the end twice.
        assertEquals(Arrays.asList(START, START, at(53.558, 10.02), at(53.566, 10.05), END, END), path.b);
        // The path is drawn in the map_trip_path color.
        assertEquals(detail.getResources().getColor(R.color.map_trip_path), path.d);
        assertCameraFitsTheTrack();
    }

    @Test
    public void trackOfATripOverTwoDaysIsDrawnUpToItsEnd() throws Exception {
        final HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Account solo/sam ends login at the vehicle list "svfntlf" and has a trip spanning two
        // days.
        host.logIn(home, "solo", "sam");
        host.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("svfntlf") != null);
        detail = openTrip(host, "2-200-2", "2002", "Green Pickup");
        assertTrue(menu().performIdentifierAction(R.id.showTrack, 0));
        host.waitFor(() -> mapFragment() != null && mapFragment().getGoogleMap() != null && !map().getPolylines().isEmpty());
        LatLng start = at(51.51, -0.13), end = at(50.8, -1.1);
        // Five points: the start twice, one inner point, then the end twice.
        assertEquals(Arrays.asList(start, start, at(51.2, -0.6), end, end), map().getPolylines().get(0).b);
    }

    @Test
    public void trackThatFailsToLoadLeavesTheMarkersInViewAndShowsTheError() throws Exception {
        detail = openTrip1001(host);
        // The server stops after the detail has loaded, so only the track request fails.
        host.server.stop();
        menu().performIdentifierAction(R.id.showTrack, 0);
        host.waitFor(() -> ShadowToast.getLatestToast() != null);
        // A single toast is shown, carrying the HTTP error text.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(detail.getString(R.string.error_http), ShadowToast.getTextOfLatestToast());
        // The markers are still on the map and the camera still fits START and END, though no
        // track was drawn.
        assertEquals(2, map().getMarkers().size());
        assertTrue(map().getPolylines().isEmpty());
        assertCameraFitsTheTrack();
    }

    @Test
    public void zoomToFitBringsTheWholeTripBackIntoView() throws Exception {
        showTrack();
        host.waitFor(() -> !map().getPolylines().isEmpty());
        // Moving the camera away makes getBounds return null, which is the state zoomToFit has to
        // undo.
        map().a(CameraUpdateFactory.newLatLngZoom(at(40, 0), 12));
        assertNull(map().getBounds());
        assertTrue(menu().performIdentifierAction(R.id.zoomToFit, 0));
        assertCameraFitsTheTrack();
    }

    @Test
    public void providerChoiceIsStoredAndRebuildsTheMapWithTheTrip() throws Exception {
        showTrack();
        host.waitFor(() -> !map().getPolylines().isEmpty());
        // The default provider value "1" is stored the first time the map is shown.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(host.app)
                .getString("com.obsatro.business.maps.PreferenceKeys.prefkey_mapProvider", null));
        // Keeps the current map object so the test can tell when the provider switch replaces it.
        c tomTom = map();
        assertTrue(menu().performIdentifierAction(R.id.mapProvider_GoogleSatellite, 0));
        host.waitFor(() -> map() != tomTom);
        // The new choice is stored as "3", the new map's type is 4, and markers plus the six-point
        // track are redrawn on it.
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(host.app)
                .getString("com.obsatro.business.maps.PreferenceKeys.prefkey_mapProvider", null));
        assertEquals(4, map().getMapType());
        assertEquals(2, map().getMarkers().size());
        assertEquals(6, map().getPolylines().get(0).b.size());

        // the next open of the map uses the stored provider
        detail.onBackPressed();
        // Idling the main looper lets the pending work from back run before the menu is used
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu().performIdentifierAction(R.id.showTrack, 0));
        host.waitFor(() -> mapFragment() != null && mapFragment().getGoogleMap() != null && !map().getPolylines().isEmpty());
        // The reopened map reads the stored provider, so its type is 4 again.
        assertEquals(4, map().getMapType());
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void largeScreenShowsTheMapBesideTheDetailWithAnOnScreenZoomButton() throws Exception {
        // At 1024dp by 768dp the map shows beside the detail, so the menu has no show-track item.
        detail = openTrip1001(host);
        assertNull(menu().findItem(R.id.showTrack));
        host.waitFor(() -> mapFragment() != null && mapFragment().getGoogleMap() != null && !map().getPolylines().isEmpty());
        // The map fragment's view sits directly in mapFragmentHostPanel.
        assertEquals(R.id.mapFragmentHostPanel, ((View) mapFragment().getView().getParent()).getId());
        assertEquals(2, map().getMarkers().size());
        assertEquals(6, map().getPolylines().get(0).b.size());
        assertCameraFitsTheTrack();

        map().a(CameraUpdateFactory.newLatLngZoom(at(40, 0), 12));
        // On a large screen the zoom-to-fit button inside the map view fits the track again after
        // the manual zoom.
        mapFragment().getView().findViewById(R.id.zoomToFit).performClick();
        assertCameraFitsTheTrack();
    }

    @Test
    public void markerTapShowsItsAddressAndTheInfoWindowOpensStreetView() throws Exception {
        showTrack();
        host.waitFor(() -> !map().getPolylines().isEmpty());
        Marker start = map().getMarkers().get(0);
        // Clicking the start marker shows its address in the info window.
        map().clickMarker(start);
        View window = map().getInfoWindowView();
        assertEquals("Harbour Street 1, Northtown", ((TextView) window.findViewById(R.id.map_label_text)).getText().toString());
        // The Street View button stays disabled until a coverage answer arrives.
        assertFalse(window.findViewById(R.id.map_streetview_button).isEnabled());

        // the coverage page answers: Street View is available there
        ((LogbookMarkerHandler) mapFragment().getEntityMarkerHandler()).onStreetViewAvailabilityChecked(true, start.a());
        // After the positive answer for this marker, the button becomes enabled.
        host.waitFor(() -> map().getInfoWindowView().findViewById(R.id.map_streetview_button).isEnabled());
        map().clickInfoWindow();
        Intent streetView = shadowOf(detail).getNextStartedActivity();
        // The Street View link carries the start's coordinates, in decimal degrees, after cbll=.
        assertTrue(streetView.getDataString(), streetView.getDataString().startsWith("google.streetview:cbll=53.551086,9.993682&cbp=1,"));
    }

    /** The page of the last Street View coverage check: the hidden WebView of the marker handler's checker. */
    private String coveragePage() throws Exception {
        // Two private fields are read by reflection: the checker inside the marker handler, and
        // the WebView inside that checker.
        Field checker = StreetViewEntityMarkerHandler.class.getDeclaredField("streetViewChecker");
        checker.setAccessible(true);
        Field webView = StreetViewChecker.class.getDeclaredField("webView");
        webView.setAccessible(true);
        // The data of the last loadDataWithBaseURL call is the coverage page for the marker
        // checked last.
        return shadowOf((WebView) webView.get(checker.get(mapFragment().getEntityMarkerHandler()))).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void markerWhoseCoverageCheckTheNextMarkerReplacedIsCheckedAgain() throws Exception {
        showTrack();
        host.waitFor(() -> !map().getPolylines().isEmpty());
        Marker start = map().getMarkers().get(0);
        Marker end = map().getMarkers().get(1);
        map().clickMarker(start);
        // The second click loads the end's page before the start's check has answered.
        map().clickMarker(end);
        // the end's page replaced the start's check; it answers that the end has no Street View
        assertTrue(coveragePage().contains("\"" + end.a() + "\""));
        ((LogbookMarkerHandler) mapFragment().getEntityMarkerHandler()).onStreetViewAvailabilityChecked(false, end.a());

        // The start was never answered, so clicking it again loads a new page carrying the start's
        // own value.
        map().clickMarker(start);
        assertTrue(coveragePage().contains("\"" + start.a() + "\""));
    }

    @Test
    public void aboutFromTheDetailMenuShowsVersionsAndTheEula() throws Exception {
        detail = openTrip1001(host);
        // Idling after the menu action lets the about dialog show before ShadowDialog reads it.
        assertTrue(menu().performIdentifierAction(R.id.about, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog about = ShadowDialog.getLatestDialog();
        String version = detail.getPackageManager().getPackageInfo(detail.getPackageName(), 0).versionName;
        assertEquals(version, ((TextView) about.findViewById(R.id.about_version_name_text)).getText().toString());
        // The database version shown is "2".
        assertEquals("2", ((TextView) about.findViewById(R.id.about_version_db_text)).getText().toString());
        // Each link opens another dialog. After idling, getLatestDialog returns that new dialog.
        about.findViewById(R.id.about_show_eula_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView eula = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(detail.getString(R.string.eula), eula.getText().toString());
        // The opencsv link shows the Apache License 2.0 text.
        about.findViewById(R.id.about_opencsv_license_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView licence = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(detail.getString(R.string.apache_license_2), licence.getText().toString());
    }

    @Test
    public void logoutFromTheMapLeadsToTheLoginScreen() throws Exception {
        showTrack();
        // Logout clears the stored password and starts the home screen, which then shows the login
        // fragment "lf".
        assertTrue(menu().performIdentifierAction(R.id.logout, 0));
        assertNull(Session.load(host.app).credentials.password);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        final HomeScreenActivity start = Robolectric.buildActivity(HomeScreenActivity.class, next).setup().get();
        host.waitFor(() -> start.getSupportFragmentManager().findFragmentByTag("lf") != null);
    }

    @Test
    public void passwordTheServerNoLongerAcceptsLeadsBackToTheLoginScreen() throws Exception {
        // A normal login runs first and sets up the session that is then overwritten.
        logIn(host);
        // the app starts anew with the stored session, whose password the server no longer accepts
        Session.save(host.app, new Credentials("fleetco", "anna", "outdated", null), null, null);
        // A new service is bound for this component, so the home screen below starts as a fresh
        // app launch that uses the stored session.
        LogbookAppService service = Robolectric.buildService(LogbookAppService.class).create().get();
        shadowOf(host.app).setComponentNameAndServiceForBindService(new ComponentName(host.app, LogbookAppService.class),
                service.onBind(null));
        final HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Picks the driver in the driver list "sdlf", which opens the PIN dialog.
        tapRow(host, home, "sdlf", "Anna Adams");
        host.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("pinDialog") != null);
        AlertDialog pin = (AlertDialog) ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("pinDialog")).getDialog();
        ((EditText) pin.findViewById(R.id.driverPinEditText)).setText("1234");
        // Confirming the PIN leads to the vehicle list "svfntlf".
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the vehicle for the next trip is attached on the server, which refuses the password
        tapRow(host, home, "svfntlf", "Blue Estate");

        // After the refusal, the login_failed toast is shown, the password is cleared, and the
        // started home screen shows the login fragment "lf".
        host.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(Session.load(host.app).credentials.password);
        Intent next = shadowOf(home).getNextStartedActivity();
        final HomeScreenActivity start = Robolectric.buildActivity(HomeScreenActivity.class, next).setup().get();
        host.waitFor(() -> start.getSupportFragmentManager().findFragmentByTag("lf") != null);
    }
}
