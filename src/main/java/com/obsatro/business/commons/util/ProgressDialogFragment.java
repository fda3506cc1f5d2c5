package com.obsatro.business.commons.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * Doesn't cancel when touch outside of the dialog.
 */
public final class ProgressDialogFragment extends DialogFragment {

    /**
     * The usual factory that takes arguments.
     * 
     * @param message
     *            the message to show.
     * @return the built dialog fragment.
     */
    public static ProgressDialogFragment newInstance(CharSequence message) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        // The message is stored in the arguments so that onCreateDialog can read it again when the
        // fragment is recreated.
        args.putCharSequence("message", message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the message to be shown.
     * 
     * @param message
     *            the message to show.
     */
    public final void setMessage(CharSequence message) {
        // Does nothing until the dialog has been created. The cast only holds because
        // onCreateDialog always builds a ProgressDialog.
        ProgressDialog dialog = (ProgressDialog) getDialog();
        if (dialog != null) {
            dialog.setMessage(message);
        }
    }

    /**
     * Builds the dialog.
     * 
     * @param savedInstanceState
     *            the state if stored.
     * @return the dialog.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Both the dialog and, in show, the fragment are made non-cancelable. Back and outside
        // touches therefore do not dismiss it.
        dialog.setCancelable(false);
        dialog.setMessage(getArguments().getCharSequence("message"));
        return dialog;
    }

    /**
     * Show the dialog.
     * 
     * @param manager
     *            the manager that fires up the dialog.
     * @param tag
     *            the tag associated.
     */
    @Override
    public final void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // Cancelable is set again after super.show, so the fragment itself also stays
        // non-cancelable.
        setCancelable(false);
    }

}
