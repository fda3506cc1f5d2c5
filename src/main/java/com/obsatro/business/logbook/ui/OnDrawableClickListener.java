package com.obsatro.business.logbook.ui;

/**
 * Told when a compound drawable of an AutoCompleteTextViewDrawable is tapped.
 */
public interface OnDrawableClickListener {

    /**
     * Takes no arguments, so a listener cannot tell which drawable was tapped.
     */
    void onDrawableClick();
}
