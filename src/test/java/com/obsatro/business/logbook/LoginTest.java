/*
 * Runs the login job against the seed accounts on the fleet server replacement and checks where
 * each login leads. login fills the form; ticking the EULA checkbox opens the "eula" dialog, whose
 * text is checked before it is dismissed and login is pressed. screen waits for the fragment under
 * a tag to be resumed with its content visible, then collects the texts of its visible views.
 * Accounts lead to driver selection (fleetco), vehicle choice (solo), home (single), a failure
 * toast (wrong password) or a no-driver dialog (nodriver). The last test shows that a stored
 * session skips the login screen.
 */
package com.obsatro.business.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login job: form and EULA, InitializeLogbookTask through the fleet server replacement, routing. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The rule gives each test a fresh server, settings and bound service.
     */
    @Rule
    public LogbookHost host = new LogbookHost();

    /** Starts the app at its login screen, fills the form, checks the EULA (its text shows) and presses login. */
    static HomeScreenActivity login(LogbookHost host, String account, String user, String password) throws Exception {
        final HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // The login form belongs to the fragment tagged "lf".
        host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("lf") != null);
        ((EditText) activity.findViewById(R.id.accountEditText)).setText(account);
        ((EditText) activity.findViewById(R.id.userEditText)).setText(user);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        ((CheckBox) activity.findViewById(R.id.eulaCheckbox)).setChecked(true);
        // Ticking the EULA checkbox is what brings up the "eula" dialog fragment.
        host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("eula") != null);
        DialogFragment eula = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("eula");
        TextView text = (TextView) eula.getDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.eula), text.getText().toString());
        // The dialog is dismissed before login is pressed.
        eula.dismiss();
        activity.findViewById(R.id.loginActionButton).performClick();
        return activity;
    }

    /** Waits until the fragment under the tag is shown with its content, and returns the texts it shows. */
    static List<String> screen(LogbookHost host, final HomeScreenActivity activity, final String tag) throws Exception {
        host.waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            // Checking the content view and not only the fragment means the test reads the screen
            // only after its data has arrived.
            return f != null && f.isResumed() && f.getView().findViewById(R.id.content).getVisibility() == View.VISIBLE;
        });
        List<String> texts = new ArrayList<String>();
        texts(activity.getSupportFragmentManager().findFragmentByTag(tag).getView(), texts);
        return texts;
    }

    /**
     * Walks the tree depth first. Invisible or gone views are skipped with their children, and
     * every TextView subclass adds its text. AdapterView comes before ViewGroup because an
     * AdapterView's children are only the laid-out rows; building each row through its adapter
     * includes every row.
     */
    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                texts(adapter.getView(i, null, (ViewGroup) view), texts);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Checks every dialog shown so far and counts only one still showing with a message view that
     * holds exactly this text.
     */
    private static boolean shows(String message) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            View text = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && text instanceof TextView && message.equals(((TextView) text).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(host.app);
    }

    @Test
    public void severalDriversLeadToDriverSelection() throws Exception {
        // Three drivers are listed, and the password is stored only after a successful login.
        List<String> shown = screen(host, login(host, "fleetco", "anna", "secret"), "sdlf");
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("D1 Anna Adams", "D2 Ben Brown", "D3 Cleo Clark")));
        assertEquals("secret", prefs().getString("WFC_PASSWORD_KEY", null));
    }

    @Test
    public void oneDriverAndSeveralVehiclesLeadToTheVehicleForTheNextTrip() throws Exception {
        // One driver with three vehicles leads to the vehicle screen and stores driver number S1
        // in LogbookContext.
        List<String> shown = screen(host, login(host, "solo", "sam", "secret"), "svfntlf");
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("S-1 Red Compact", "S-2 Green Pickup", "S-3 Black Saloon")));
        assertEquals("S1", new LogbookContext(host.app).driverNo);
    }

    @Test
    public void oneDriverAndOneVehicleAttachTheVehicleAndLeadHome() throws Exception {
        // With one driver and one vehicle, the server records U1 as the driver of vehicle 3-300-1
        // and the home screen shows both.
        List<String> shown = screen(host, login(host, "single", "una", "secret"), "hsf");
        assertEquals("U1", host.server.vehicle("single", "3-300-1").get("driver"));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("U1 - Una Ulm", "U-1 Silver Estate", "Business")));
    }

    @Test
    public void wrongPasswordToastsAndKeepsNoPassword() throws Exception {
        // A rejected password shows the login_failed toast and stores no password.
        final HomeScreenActivity activity = login(host, "fleetco", "anna", "wrong");
        host.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("WFC_PASSWORD_KEY"));
    }

    @Test
    public void accountWithoutDriverShowsTheNoDriverDialog() throws Exception {
        final HomeScreenActivity activity = login(host, "nodriver", "nora", "secret");
        final String message = activity.getString(R.string.no_driver_available);
        // The no-driver dialog shows after the "spd" fragment is gone, and no toast appears.
        host.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("spd") == null
                && shows(message));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void storedSessionStartsPastTheLogin() throws Exception {
        // The first login stores the session in the same application's preferences, so the rebuilt
        // activity opens driver selection with no "lf" fragment.
        screen(host, login(host, "fleetco", "anna", "secret"), "sdlf");
        HomeScreenActivity restarted = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        screen(host, restarted, "sdlf");
        assertNull(restarted.getSupportFragmentManager().findFragmentByTag("lf"));
    }
}
