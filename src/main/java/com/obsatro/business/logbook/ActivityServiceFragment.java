package com.obsatro.business.logbook;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import android.support.v4.app.Fragment;

import com.obsatro.business.commons.tasks.BaseActivity;
import com.obsatro.business.commons.tasks.ServiceFragment;
import com.obsatro.business.logbook.tasks.LogbookAppService;
import com.obsatro.business.logbook.tasks.LogbookModeResetter;

/**
 * Screen of the logbook run on the LogbookAppService, with the about and logout menu items.
 */
public abstract class ActivityServiceFragment<ACTIVITY extends BaseActivity> extends ServiceFragment<ACTIVITY, LogbookAppService> {

    /** Progress of the running tasks, shown in one progress dialog. */
    protected final TaskLauncher<ACTIVITY> taskLauncher = new TaskLauncher<ACTIVITY>(this);

    /** Shows task errors; made once the fragment is attached to its activity. */
    protected LogbookErrorHandler errorHandler;

    @Override
    public Class<LogbookAppService> getServiceClass() {
        return LogbookAppService.class;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Made after super.onAttach. It is null until the first attach.
        errorHandler = new LogbookErrorHandler(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the about and logout items after those the superclass inflates.
        inflater.inflate(R.menu.ab_about_logout_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass sees only items other than about and logout.
        return selectAboutOrLogout(this, item) || super.onOptionsItemSelected(item);
    }

    /** Shows the about dialog or logs out for the menu items every logbook screen carries. */
    static boolean selectAboutOrLogout(Fragment fragment, MenuItem item) {
        // Shared with BaseLogbookFragment so both kinds of screen handle these items the same way.
        // Returns true only for the two ids handled here.
        switch (item.getItemId()) {
        case R.id.about:
            // No tag is given, so the dialog cannot be found again by tag.
            new AboutDialogFragment().show(fragment.getFragmentManager(), null);
            return true;
        case R.id.logout:
            // Logout only runs the resetter; this method does not close the screen.
            new LogbookModeResetter(fragment.getActivity()).reset();
            return true;
        default:
            return false;
        }
    }
}
