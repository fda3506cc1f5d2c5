/*
 * Shows two toggle buttons for confirmed and unconfirmed trips; both, one or neither may be
 * selected. The public selectedStatuses list holds the choice. Each click adds or removes one
 * state and redraws both buttons, and callers read the list to learn the result. The constructor
 * wires the clicks but draws nothing, so callers must call refreshButtons once to show the initial
 * state.
 */
package com.obsatro.business.logbook.ui;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.obsatro.business.commons.model.ConfirmationState;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.R;

import java.util.ArrayList;
import java.util.List;

public final class LogbookStatusButtons {

    // Status buttons and the confirmation states they toggle, matched by index
    protected static final int[] statusButtonIds = {R.id.logbookStatusConfirmedButton, R.id.logbookStatusUnconfirmedButton};
    /**
     * Must stay in the same order as statusButtonIds, because refreshButtons pairs the two arrays
     * by index.
     */
    protected static final ConfirmationState[] statuses = {ConfirmationState.CONFIRMED, ConfirmationState.UNCONFIRMED};

    protected final Context context;
    protected final StatusListener listener;
    protected final ViewHelper view;
    public ArrayList<ConfirmationState> selectedStatuses = new ArrayList<ConfirmationState>();

    public LogbookStatusButtons(Context context, ViewHelper view, StatusListener listener, List<ConfirmationState> initialStatuses) {
        this.context = context;
        this.listener = listener;
        this.view = view;
        selectedStatuses.addAll(initialStatuses);
        OnClickListener handler = new OnClickListener() { @Override public void onClick(View v) { onStatusClicked(v.getId()); } };
        for (int i = 0; i < statusButtonIds.length; i++) {
            view.setOnClick(statusButtonIds[i], handler);
        }
    }

    public void refreshButtons() {
        for (int i = 0; i < statusButtonIds.length; i++) {
            int buttonId = statusButtonIds[i];
            ConfirmationState status = statuses[i];
            // A state that is not in the list gets the disabled icon and the tertiary text color.
            // For example, a list holding only CONFIRMED draws the unconfirmed button as off.
            boolean deselect = !selectedStatuses.contains(status);
            int iconId;
            switch (status) {
            case CONFIRMED:
                iconId = deselect ? R.drawable.ok_confirmed_disabled_dummy : R.drawable.ok_confirmed_dummy;
                break;

            case UNCONFIRMED:
                iconId = deselect ? R.drawable.status_unconfirmed_disabled_dummy : R.drawable.status_unconfirmed_dummy;
                break;

            default:
                iconId = -1;
                break;
            }
            view.setDrawables(buttonId, 0, iconId);
            if (selectedStatuses.contains(status)) {
                view.setTextColor(buttonId, context.getResources().getColor(R.color.text_primary));
                view.setBackgroundColor(buttonId, context.getResources().getColor(android.R.color.transparent));
            } else {
                ((TextView)view.getView(buttonId)).setTextColor(context.getResources().getColorStateList(R.drawable.text_color_tertiary_selector));
                view.setBackgroundResource(buttonId, R.drawable.background_action_selector);
            }
        }
    }

    /**
     * Clicks on any other id change nothing. If the initial list held a state twice, one click
     * removes only one copy, and the button stays selected.
     */
    protected void onStatusClicked(int buttonId) {
        ConfirmationState status = null;
        switch (buttonId) {
        case R.id.logbookStatusConfirmedButton:
            status = ConfirmationState.CONFIRMED;
            break;

        case R.id.logbookStatusUnconfirmedButton:
            status = ConfirmationState.UNCONFIRMED;
            break;
        }

        if (status != null) {
            if (selectedStatuses.contains(status)) {
                selectedStatuses.remove(status);
            } else {
                selectedStatuses.add(status);
            }
            // This only redraws the buttons. No callback is made here, so the change shows only
            // through selectedStatuses.
            refreshButtons();
        }
    }

}
