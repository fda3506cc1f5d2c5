/*
 * Supplies the list fragment layout resource to the shared list configuration and attaches nothing
 * to the list view.
 */
package com.obsatro.business.logbook.ui;

import android.widget.AbsListView;

import com.obsatro.business.commons.ui.ListLayoutConfig;
import com.obsatro.business.logbook.R;

/**
 * Provides the list fragment layout.
 */
public final class ListLayoutProvider implements ListLayoutConfig {

    /**
     * Constructor.
     */
    public ListLayoutProvider() {}

    @Override
    public int getLayoutResId() {

        return R.layout.list_fragment;
    }

    @Override
    public void attachTo(final AbsListView absListView) {
    }
}
