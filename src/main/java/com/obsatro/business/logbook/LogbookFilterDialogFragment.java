/*
 * Shows a dialog for filtering logbook entries by trip purposes, confirmation states and a
 * location text. When shown, it seeds the mode buttons, status buttons and location field from the
 * saved instance state if there is one, otherwise from the stored filter items. On OK it gathers
 * the current choices into a list of filter items and hands them to the target fragment, which
 * must implement LogbookFilter.FilterChangedListener. onSaveInstanceState runs the same gathering
 * step, so a selection in progress survives recreation. Cancel only closes the dialog.
 */
package com.obsatro.business.logbook;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.obsatro.business.commons.model.TripPurpose;
import com.obsatro.business.commons.model.ConfirmationState;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.ui.LogbookMultiModeButtons;
import com.obsatro.business.logbook.ui.LogbookStatusButtons;
import com.obsatro.business.logbook.ui.ModeSelectedListener;
import com.obsatro.business.logbook.ui.StatusListener;
import com.obsatro.business.logbook.ui.LogbookFilter;
import com.obsatro.business.logbook.ui.filter.FilterItem;
import com.obsatro.business.logbook.ui.filter.LocationFilterItem;
import com.obsatro.business.logbook.ui.filter.TripTypeFilterItem;
import com.obsatro.business.logbook.ui.filter.ConfirmationFilterItem;

import java.util.ArrayList;
import java.util.List;

public final class LogbookFilterDialogFragment extends DialogFragment implements DialogInterface.OnClickListener,
    ModeSelectedListener, StatusListener {
    /**
     * Bundle key under which onSaveInstanceState stores the filter items and the show listener
     * reads them back.
     */
    private static String attributesStateKey = "logbookFilterAttributes";
    /**
     * Created in onCreate, before onCreateDialog. It supplies the stored filter items when there
     * is no saved state.
     */
    private LogbookContext attributesProvider;
    private ViewHelper dialogViews;
    private LogbookMultiModeButtons modeButtons;
    private LogbookStatusButtons statusButtons;

    public static LogbookFilterDialogFragment newInstance() {
        final LogbookFilterDialogFragment fragment = new LogbookFilterDialogFragment();
        return fragment;
    }

    @Override
    public final void onModeSelected(final TripPurpose logbookMode) {
        // user must explicitly hit the ok button to change the filter values
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        ArrayList<FilterItem<?>> filterAttributes = collectFilterAttributes();

        // Requires a target fragment that implements FilterChangedListener; LogbookListActivity
        // sets the current tab's list fragment as the target before showing the dialog.
        LogbookFilter.FilterChangedListener listener = (LogbookFilter.FilterChangedListener) getTargetFragment();
        listener.onFilterChanged(filterAttributes);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Context context = getActivity();
        attributesProvider = new LogbookContext(context);
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        // This fragment handles OK itself; cancel has no listener and only dismisses.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(R.string.filter_dialog)
        .setNegativeButton(android.R.string.cancel, null)
        .setPositiveButton(android.R.string.ok, this)
        .create();

        View content = LayoutInflater.from(getActivity()).inflate(R.layout.filter_dialog, null);
        dialogViews = new ViewHelper(content);
        dialog.setView(content, 0, 0, 0, 0);
        dialog.setCancelable(true);

        // The button helpers are created in onShow, so modeButtons and statusButtons stay null
        // until the dialog has been shown once.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {

                dialogViews.hide(R.id.setLogbookNotSupportedText);
                dialogViews.hide(R.id.sectionSeparatorVertical);

                // load filter attributes
                List<FilterItem<?>> filterAttributes = null;
                // This is onCreateDialog's argument, captured by the listener. After recreation it
                // holds the list written by onSaveInstanceState; otherwise the stored filter items
                // are used.
                if (savedInstanceState == null) {
                    filterAttributes = attributesProvider.filterItems;
                } else {
                    filterAttributes =
                        (List<FilterItem<?>>) savedInstanceState.getSerializable(LogbookFilterDialogFragment.attributesStateKey);
                }
                List<TripPurpose> attributeModes = new ArrayList<TripPurpose>();
                List<ConfirmationState> attributeStatuses = new ArrayList<ConfirmationState>();
                String attributeLocation = null;

                // Items are sorted by subclass. Every trip-type and confirmation item is
                // collected, but only the last location item is kept: items [TripType A, Location
                // "x", Location "y"] give modes [A] and location "y".
                if (filterAttributes != null) {
                    for (FilterItem item : filterAttributes) {
                        if (item instanceof TripTypeFilterItem) {
                            attributeModes.add(((TripTypeFilterItem) item).value);
                        } else if (item instanceof ConfirmationFilterItem) {
                            attributeStatuses.add(((ConfirmationFilterItem) item).value);
                        } else if (item instanceof LocationFilterItem) {
                            attributeLocation = ((LocationFilterItem) item).value;
                        }
                    }
                }
                // buttons - mode
                modeButtons =
                    new LogbookMultiModeButtons(getActivity(), dialogViews,
                        LogbookFilterDialogFragment.this, attributeModes);
                modeButtons.refreshButtons();
                // buttons - status
                statusButtons =
                    new LogbookStatusButtons(getActivity(), dialogViews,
                        LogbookFilterDialogFragment.this, attributeStatuses);
                statusButtons.refreshButtons();
                // location
                if (attributeLocation != null) {
                    dialogViews.setText(R.id.locationEditText, attributeLocation);
                }
            }
        });
        return dialog;
    }

    /**
     * Builds the filter list from the current UI: one item per selected mode, one per selected
     * status, then at most one location item. The null checks cover a call made before onShow has
     * created the button helpers; in that case only the location is read.
     */
    private ArrayList<FilterItem<?>> collectFilterAttributes() {
        ArrayList<FilterItem<?>> filterAttributes = new ArrayList<FilterItem<?>>();

        // mode(s)
        if (modeButtons != null) {
            List<TripPurpose> filterModes = modeButtons.selectedModes;
            if (filterModes != null) {
                for (TripPurpose mode : filterModes) {
                    filterAttributes.add(new TripTypeFilterItem(mode));
                }
            }
        }

        // status(es)
        if (statusButtons != null) {
            List<ConfirmationState> filterStatuses = statusButtons.selectedStatuses;
            if (filterStatuses != null) {
                for (ConfirmationState status : filterStatuses) {
                    filterAttributes.add(new ConfirmationFilterItem(status));
                }
            }
        }

        // location
        String filterLocation = dialogViews.getText(R.id.locationEditText);
        // A location that is blank after trimming adds no item. A non-blank one is stored
        // untrimmed, so " depot " keeps its spaces.
        if ((filterLocation != null) && (filterLocation.trim().length() > 0)) {
            filterAttributes.add(new LocationFilterItem(filterLocation));
        }
        return filterAttributes;
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the live selection rather than the stored filter, so choices not yet confirmed
        // with OK survive rotation.
        ArrayList<FilterItem<?>> filterItems = collectFilterAttributes();
        outState.putSerializable(attributesStateKey, filterItems);
    }

    @Override
    public final void onStop() {
        getTargetFragment();
        super.onStop();
    }

}
