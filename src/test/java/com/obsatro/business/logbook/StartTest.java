/*
 * Checks application start without LogbookHost: there is no fleet server, contacts provider or
 * clock setting, only a created service registered for bindService. The tests check that the
 * application starts the service and that its database holds the core tables. They also check that
 * the login button enables only when every field is filled and the EULA is checked, and that the
 * website link opens a browser.
 */
package com.obsatro.business.logbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obsatro.business.logbook.tasks.LogbookAppService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the application starts its service, and without a session the login screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;
    private LogbookAppService service;

    /**
     * Runs before each test so that the activity's bindService call receives this service's
     * binder.
     */
    @Before
    public void hostBindsTheService() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric creates and binds no service by itself; registering the binder under this
        // component name makes bindService deliver it.
        service = Robolectric.buildService(LogbookAppService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LogbookAppService.class),
                service.onBind(null));
    }

    private HomeScreenActivity start() {
        HomeScreenActivity activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // One idle pass runs the work posted during setup, such as showing the login fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void applicationStartsTheServiceWhoseDatabaseHoldsItsTables() {
        // Robolectric records the startService call rather than running it, so the intent shows
        // that startup asked for LogbookAppService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LogbookAppService.class.getName(), started.getComponent().getClassName());

        List<String> tables = new ArrayList<String>();
        // sqlite_master lists every table; containsAll accepts extra tables beyond the four
        // required.
        Cursor cursor = service.database.getReadableDatabase()
                .rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList("logbook", "logbooklibrary", "vehicle", "driver")));
    }

    @Test
    public void loginButtonEnablesOnlyWithAllFieldsAndTheEula() {
        HomeScreenActivity activity = start();
        // Without a stored session, the fragment tagged "lf" is the LoginFragment.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("lf") instanceof LoginFragment);
        View login = activity.findViewById(R.id.loginActionButton);
        assertFalse(login.isEnabled());

        ((EditText) activity.findViewById(R.id.accountEditText)).setText("acme");
        ((EditText) activity.findViewById(R.id.userEditText)).setText("jdoe");
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText("secret");
        // All three fields filled, but with the EULA unticked the button stays disabled.
        assertFalse(login.isEnabled());

        ((CheckBox) activity.findViewById(R.id.eulaCheckbox)).setChecked(true);
        assertTrue(login.isEnabled());

        ((EditText) activity.findViewById(R.id.passwordEditText)).setText("");
        // Clearing one field disables it again, so enablement is checked again on each change.
        assertFalse(login.isEnabled());
    }

    @Test
    public void websiteLinkOpensTheBrowser() {
        HomeScreenActivity activity = start();
        ArrayList<View> links = new ArrayList<View>();
        // Finds every view whose text contains the website label and clicks the first one.
        activity.getWindow().getDecorView().findViewsWithText(links, activity.getString(R.string.login_website),
                View.FIND_VIEWS_WITH_TEXT);
        links.get(0).performClick();

        // The link starts an ACTION_VIEW intent for the site's URL, which Robolectric records
        // without opening anything.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://business.example/"), browser.getData());
    }
}
