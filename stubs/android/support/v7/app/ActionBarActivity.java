/*
 * Stand-in for appcompat's android.support.v7.app.ActionBarActivity (appcompat is not served by any
 * reachable registry). A support-v4 FragmentActivity that hands out the platform action bar and the
 * platform action mode through the small v7 wrappers in this folder; only the members the app calls.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public class ActionBarActivity extends FragmentActivity {

    private ActionBar supportActionBar;

    /** The platform action bar wrapped, or null when the theme has none. */
    public ActionBar getSupportActionBar() {
        // Built once and then cached. Unlike appcompat, this stub only wraps getActionBar, so a
        // theme without a platform bar gives null.
        if (supportActionBar == null) {
            final android.app.ActionBar platformBar = getActionBar();
            if (platformBar != null) {
                supportActionBar = new ActionBar(this, platformBar);
            }
        }
        return supportActionBar;
    }

    public ActionMode startSupportActionMode(final ActionMode.Callback callback) {
        final ModeCallback modeCallback = new ModeCallback(callback);
        final android.view.ActionMode platformMode = startActionMode(modeCallback);
        return platformMode == null ? null : modeCallback.wrap(platformMode);
    }

    /** Hands the platform callbacks on to the v7 callback, always with the same v7 wrapper. */
    private static final class ModeCallback implements android.view.ActionMode.Callback {
        private final ActionMode.Callback callback;
        private ActionMode mode;

        ModeCallback(final ActionMode.Callback callback) {
            this.callback = callback;
        }

        ActionMode wrap(final android.view.ActionMode platformMode) {
            if (mode == null) {
                mode = new ActionMode(platformMode);
            }
            return mode;
        }

        @Override
        public boolean onCreateActionMode(final android.view.ActionMode platformMode, final Menu menu) {
            return callback.onCreateActionMode(wrap(platformMode), menu);
        }

        @Override
        public boolean onPrepareActionMode(final android.view.ActionMode platformMode, final Menu menu) {
            return callback.onPrepareActionMode(wrap(platformMode), menu);
        }

        @Override
        public boolean onActionItemClicked(final android.view.ActionMode platformMode, final MenuItem item) {
            return callback.onActionItemClicked(wrap(platformMode), item);
        }

        @Override
        public void onDestroyActionMode(final android.view.ActionMode platformMode) {
            callback.onDestroyActionMode(wrap(platformMode));
        }
    }
}
