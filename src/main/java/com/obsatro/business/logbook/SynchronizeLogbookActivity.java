/*
 * Shows a non-cancellable synchronisation dialog for the entries passed in the intent extra; the
 * activity only supplies a plain fragment layout.
 */
package com.obsatro.business.logbook;

import android.os.Bundle;

import com.obsatro.business.commons.tasks.BaseActivity;
import com.obsatro.business.logbook.ui.SynchronizeLogbookFragment;

import java.util.ArrayList;

public class SynchronizeLogbookActivity extends BaseActivity {

    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_activity;
    }

    @Override
    public final void initView(final Bundle savedInstanceState) {
        // Shown only on first creation, because after recreation the fragment manager restores the
        // dialog and showing it again would add a second copy.
        if (savedInstanceState == null) {

            @SuppressWarnings({"rawtypes", "unchecked"})
            final ArrayList synchronizableLogbookEntries =
                (ArrayList) getIntent().getSerializableExtra("EXTRA_SYNCHRONIZABLE_LOGBOOK_ENTRIES");

            final SynchronizeLogbookFragment showDialog =
                SynchronizeLogbookFragment.newInstance(synchronizableLogbookEntries);
            showDialog.setCancelable(false);
            showDialog.show(getSupportFragmentManager(), "slldf");
        }
    }
}
