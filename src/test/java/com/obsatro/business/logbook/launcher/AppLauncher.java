package com.obsatro.business.logbook.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import com.obsatro.business.logbook.R;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * "Start the app in Robolectric": resolves the LAUNCHER activity from the manifest (as a home
 * screen would), drives it to RESUMED + visible, and prints what it shows.
 *
 * <p>Not a test (the name does not match surefire's default includes, so plain `mvn test` skips
 * it). Run it with: {@code mvn -q test -Dtest=AppLauncher} or via {@link Main}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

  @Test
  public void launch() throws Exception {
    // Everything below prints to standard output so a run of this launcher reads as a report of
    // what the app shows.
    PrintStream out = System.out;
    // The phone's wall clock is today, as the app's own code reads it (Robolectric's starts at 1970).
    SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    Application app = RuntimeEnvironment.getApplication();
    // Resolves the MAIN/LAUNCHER activity from the manifest, as a home screen would, and gives
    // null when there is none.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    if (launch == null) {
      throw new IllegalStateException("no MAIN/LAUNCHER activity in " + app.getPackageName());
    }
    // The activity class is loaded by name, so any launcher activity in the manifest works without
    // naming it here.
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls =
        (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());

    out.println("=== " + app.getPackageName() + " (" + app.getClass().getName() + ")"
        + " on Robolectric, SDK " + android.os.Build.VERSION.SDK_INT);
    // Peeking leaves the intent queued. It shows a service that the Application itself started
    // before any screen exists.
    Intent started = shadowOf(app).peekNextStartedService();
    if (started != null) {
      out.println("started service: " + started.getComponent().getClassName());
    }
    out.println("launcher activity: " + cls.getName());

    // -Dwfc.host=http://127.0.0.1:8099 points the app at a running fleet server replacement: the
    // setting that Session.load reads and that login keeps.
    String host = System.getProperty("wfc.host");
    if (host != null) {
      // Written with commit, and before the activity is built, so the first read of the setting
      // already sees the host.
      PreferenceManager.getDefaultSharedPreferences(app).edit().putString("WFC_HOST_KEY", host).commit();
      out.println("fleet server: " + host);
    }

    // The host's part that Robolectric leaves out: each service the manifest declares is created
    // and handed to bindService, so the screens that bind it get it.
    PackageInfo info =
        app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
    for (ServiceInfo serviceInfo : info.services) {
      @SuppressWarnings("unchecked")
      Class<? extends Service> serviceClass =
          (Class<? extends Service>) Class.forName(serviceInfo.name);
      // Each declared service is created once. Its onBind binder is returned to every screen that
      // binds it.
      Service service = Robolectric.buildService(serviceClass).create().get();
      shadowOf(app).setComponentNameAndServiceForBindService(
          new ComponentName(app, serviceClass), service.onBind(null));
    }

    // setup drives the activity through create, start, resume and visible in one call.
    try (ActivityController<? extends Activity> controller =
        Robolectric.buildActivity(cls, launch).setup()) {
      // Runs work posted to the main looper during setup, so the views below show its results.
      shadowOf(Looper.getMainLooper()).idle();
      Activity activity = controller.get();
      // -Dlogin=account,user,password types them into the login form, checks the EULA, presses
      // login and prints the screen the app reaches (tasks run on the service's threads).
      String login = System.getProperty("login");
      if (login != null) {
        // The limit of 3 keeps commas inside the password. Fewer than three fields throws
        // ArrayIndexOutOfBoundsException.
        String[] fields = login.split(",", 3);
        // Same order as the fields of -Dlogin: account, user, password.
        int[] ids = {R.id.accountEditText, R.id.userEditText, R.id.passwordEditText};
        for (int i = 0; i < ids.length; i++) {
          ((EditText) activity.findViewById(ids[i])).setText(fields[i]);
        }
        ((CheckBox) activity.findViewById(R.id.eulaCheckbox)).setChecked(true);
        // Lets work posted by the text and checkbox changes run before the button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.loginActionButton).performClick();
        // This waits a fixed 150 x 100 ms = 15 s with no early exit. The service threads run in
        // real time, and idle delivers what they post back.
        for (int i = 0; i < 150; i++) {
          Thread.sleep(100);
          shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the latest toast is printed; earlier ones are not.
        if (ShadowToast.getLatestToast() != null) {
          out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
      }
      out.println("title: " + activity.getTitle());
      // android.R.id.content holds the activity's own layout, without the window decor around it.
      View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
      dump(root, 0, activity.getResources(), out);
    }
  }

  /**
   * Prints the visible view tree with two spaces per level. A view that is not VISIBLE is skipped
   * together with all of its children.
   */
  private static void dump(View v, int depth, Resources res, PrintStream out) {
    if (v.getVisibility() != View.VISIBLE) {
      return;
    }
    StringBuilder line = new StringBuilder();
    for (int i = 0; i < depth; i++) {
      line.append("  ");
    }
    line.append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      try {
        line.append(" #").append(res.getResourceEntryName(v.getId()));
      } catch (Resources.NotFoundException e) {
        line.append(" #0x").append(Integer.toHexString(v.getId()));
      }
    }
    if (v instanceof TextView) {
      line.append(" \"").append(((TextView) v).getText()).append('"');
    }
    out.println(line);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        dump(g.getChildAt(i), depth + 1, res, out);
      }
    }
  }
}
