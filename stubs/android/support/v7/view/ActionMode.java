/*
 * Stand-in for appcompat's android.support.v7.view.ActionMode (appcompat is not served by any
 * reachable registry): a wrapper over the platform android.view.ActionMode with only the members the
 * app calls. Started by the stand-in ActionBarActivity.startSupportActionMode.
 */
package android.support.v7.view;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * Appcompat's ActionMode is abstract. This stub is concrete and forwards to the platform mode.
 */
public class ActionMode {

    private final android.view.ActionMode platformMode;

    public ActionMode(final android.view.ActionMode platformMode) {
        this.platformMode = platformMode;
    }

    public void setTitle(final CharSequence title) {
        platformMode.setTitle(title);
    }

    public void finish() {
        platformMode.finish();
    }

    public MenuInflater getMenuInflater() {
        return platformMode.getMenuInflater();
    }

    public interface Callback {
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        void onDestroyActionMode(ActionMode mode);
    }
}
