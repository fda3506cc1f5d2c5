/*
 * Shows a dialog that asks for a driver's PIN and hands the typed text to the target fragment when
 * OK is pressed. The driver name travels in the arguments bundle, so it is still there when the
 * fragment is recreated and is used to build the title. Cancel, or a touch outside the dialog,
 * closes it without a callback.
 */
package com.obsatro.business.logbook.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;

import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.R;

/**
 * Asks for the PIN of a driver and passes it to the target fragment.
 */
public class DriverPinDialogFragment extends DialogFragment {

    /**
     * Prefixing the key with the class name keeps it from clashing with other keys in the same
     * bundle.
     */
    private static final String DRIVER_NAME_KEY = DriverPinDialogFragment.class.getName() + ".driverName";

    /**
     * The caller must also call setTargetFragment with a fragment that implements
     * DriverPinListener, because the OK handler casts the target to that interface.
     */
    public static DriverPinDialogFragment newInstance(String driverName) {
        DriverPinDialogFragment fragment = new DriverPinDialogFragment();
        Bundle args = new Bundle();
        args.putString(DRIVER_NAME_KEY, driverName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final ViewHelper viewHelper = new ViewHelper(factory.inflate(R.layout.driver_pin_view, null));

        final AlertDialog alert = new AlertDialog.Builder(getActivity())
            .setTitle(getActivity().getResources().
                      getString(R.string.app_driver_selection_pin_title, getArguments().getString(DRIVER_NAME_KEY)))
                      .setCancelable(true)
                      .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                          // If no target is set, this throws NullPointerException; if the target
                          // does not implement DriverPinListener, it throws ClassCastException.
                          @Override
                          public void onClick(DialogInterface dialog, int which) {
                              ((DriverPinListener)getTargetFragment()).onPinEntered(viewHelper.getText(R.id.driverPinEditText));
                          }
                      })
                      .setNegativeButton(android.R.string.cancel, null)
                      .create();
        // The view is set after create() with zero spacing on all four sides, so the PIN layout
        // fills the dialog without extra padding.
        alert.setView(viewHelper.root, 0, 0, 0, 0);

        return alert;
    }

    public interface DriverPinListener {
        void onPinEntered(String pin);
    }
}
