/*
 * Reports an edit to the subclass only when the text after it differs from the copy taken just
 * before it, so edits that leave the content unchanged are dropped.
 */
package com.obsatro.business.commons.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A watcher... of word changes.
 */
public abstract class TextChangeWatcher implements TextWatcher {

    /**
     * The previous text
     */
    private String previousText;

    /**
     * The text has (potentially) changed.
     * 
     * @param text
     *            the text.
     */
    protected abstract void onTextValueChanged(String text);

    @Override
    public void afterTextChanged(Editable editable) {
        // If no snapshot was taken for this edit, previousText is null, equals returns false and
        // the change is reported.
        if (!editable.toString().equals(previousText)) {
            onTextValueChanged(editable.toString());
        }
        // Cleared so the next comparison uses only the snapshot of its own edit.
        previousText = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = new String(s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
