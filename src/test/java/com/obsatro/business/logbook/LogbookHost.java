package com.obsatro.business.logbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obsatro.business.logbook.tasks.LogbookAppService;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fleetserver.FleetServer;

/**
 * The host's part for a job test: the phone's wall clock set to now and its contacts provider, the
 * fleet server replacement on 127.0.0.1 with the seed data, the WFC_HOST_KEY setting pointed at it,
 * and LogbookAppService created and registered for bindService (Robolectric creates and binds no
 * service by itself).
 */
public class LogbookHost extends ExternalResource {

    public Application app;
    public FleetServer server;
    public File outbox;
    public LogbookAppService service;

    @Override
    protected void before() throws Throwable {
        app = RuntimeEnvironment.getApplication();
        // Robolectric's emulated clock starts at 1970; android.text.format.Time reads it, the app's own code reads today
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Registered under the system contacts authority, so the app's contact queries are
        // answered by PhoneContacts.
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
        outbox = Files.createTempDirectory("outbox").toFile();
        // Port 0 picks a free port. The seed path is relative, so the tests must run from the
        // project root.
        server = FleetServer.start(0, new File("stubs/fleetserver/seed.txt"), outbox);
        // commit() writes before returning, so the setting is stored before any activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("WFC_HOST_KEY", server.url()).commit();
        // One service instance per test. Every bindService gets its binder, so tests read the same
        // database the app writes.
        service = Robolectric.buildService(LogbookAppService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, LogbookAppService.class), service.onBind(null));
    }

    @Override
    protected void after() {
        // The server is stopped after every test, passed or failed.
        server.stop();
    }

    /** Fills the launcher screen's login form (password "secret", EULA checked) and presses login. */
    public void logIn(final HomeScreenActivity activity, final String account, final String user) throws Exception {
        waitFor(() -> activity.findViewById(R.id.loginActionButton) != null);
        ((EditText) activity.findViewById(R.id.accountEditText)).setText(account);
        ((EditText) activity.findViewById(R.id.userEditText)).setText(user);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText("secret");
        ((CheckBox) activity.findViewById(R.id.eulaCheckbox)).setChecked(true);
        activity.findViewById(R.id.loginActionButton).performClick();
    }

    /** Runs the main looper until the condition holds; tasks run on the service's own threads. */
    public void waitFor(final Callable<Boolean> condition) throws Exception {
        // The 20 s limit is on the wall clock. A condition that already holds returns after one
        // idle, so waitFor(() -> true) runs the main looper once.
        final long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 20 s");
            }
            // Gives the service's background threads time to progress between polls.
            Thread.sleep(20);
        }
    }

    /** The phone's contacts provider: two contacts with their organisation rows. */
    public static final class PhoneContacts extends ContentProvider {
        private static final String[][] CONTACTS = { { "7", "Rita River" }, { "8", "Bruno Bridge" } };

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any data query returns the same single organisation row, whatever contact it names.
            if (uri.getPath().startsWith("/data")) {
                final MatrixCursor data = new MatrixCursor(new String[] { "data1", "data4" });
                data.addRow(new Object[] { "Riverside Council", "Planning" });
                return data;
            }
            final MatrixCursor contacts = new MatrixCursor(new String[] { "_id", "display_name" });
            for (String[] contact : CONTACTS) {
                // A one-segment path lists all contacts; a longer one matches by its last segment.
                // An unknown id gives an empty cursor.
                if (uri.getPathSegments().size() == 1 || contact[0].equals(uri.getLastPathSegment())) {
                    contacts.addRow(contact);
                }
            }
            return contacts;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Read-only: writes change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
