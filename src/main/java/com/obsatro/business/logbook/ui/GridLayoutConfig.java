/*
 * Configures a GridView whose column count follows the available width, with each column stretched
 * from the given width.
 */
package com.obsatro.business.logbook.ui;

import android.widget.AbsListView;
import android.widget.GridView;

import com.obsatro.business.commons.ui.ListLayoutConfig;
import com.obsatro.business.logbook.R;

public final class GridLayoutConfig implements ListLayoutConfig {
    private int columnWidth;
    
    public GridLayoutConfig(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    @Override
    public final int getLayoutResId() {
        // getLayoutResId returns the layout resource to inflate, not a scroll position.
        return R.layout.grid_fragment;
    }

    @Override
    public final void attachTo(AbsListView listView) {
        // The cast requires a GridView; any other AbsListView throws ClassCastException here.
        GridView view = (GridView) listView;
        view.setColumnWidth(columnWidth);
        // With AUTO_FIT and STRETCH_COLUMN_WIDTH, a 1000-pixel-wide grid with columnWidth 300 and
        // no spacing fits 3 columns and spreads the spare 100 pixels across them.
        view.setNumColumns(GridView.AUTO_FIT);
        view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    }
}
