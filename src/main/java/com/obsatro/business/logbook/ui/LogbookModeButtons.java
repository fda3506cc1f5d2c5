/*
 * Keeps three buttons that show a single selected trip mode: business, private or commute. A click
 * maps the button id to a mode, stores it, redraws all the buttons and then tells the listener.
 * The selected button gets the full icon and a transparent background; the others get the disabled
 * icon and a selector background. setButtonsEnabled wires the click handler to every button except
 * the selected one, so clicking the current mode does nothing.
 */
package com.obsatro.business.logbook.ui;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.obsatro.business.commons.model.IconSize;
import com.obsatro.business.commons.model.TripPurpose;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.R;

/**
 * Maintains three toggle buttons to select a trip mode.
 *
 */
public class LogbookModeButtons {

    // Mode buttons and the trip modes they select, matched by index
    protected static final int[] modeButtonIds = {R.id.logbookModeBusinessButton, R.id.logbookModePrivateButton, R.id.logbookModeCommuteButton};
    /**
     * Must stay in the same order as modeButtonIds, because refreshButtons and setButtonsEnabled
     * pair the two arrays by index.
     */
    protected static final TripPurpose[] modes = {TripPurpose.BUSINESS, TripPurpose.PRIVATE, TripPurpose.COMMUTE};

    protected final Context context;
    protected final ModeSelectedListener listener;
    protected final ViewHelper view;
    /**
     * May be null. In that case no button counts as selected, and all three are drawn with
     * disabled icons.
     */
    private TripPurpose selectedMode;
    private boolean enabled = true;

    public LogbookModeButtons(Context context, ViewHelper view, ModeSelectedListener listener, TripPurpose mode) {
        this.context = context;
        this.listener = listener;
        this.view = view;
        this.selectedMode = mode;
    }

    /**
     * Enabled state is applied again because click wiring depends on the selection. After a new
     * mode is chosen, this moves the missing handler from the old selected button to the new one.
     */
    public void refreshButtons() {
        for (int i = 0; i < modeButtonIds.length; i++) {
            updateModeButton(modeButtonIds[i], modes[i]);
        }
        setButtonsEnabled(enabled);
    }

    /**
     * An id that is not a mode button leaves the state unchanged and tells no one. The listener,
     * which may be null, is called only after the buttons are redrawn.
     */
    protected void onModeClicked(int buttonId) {
        TripPurpose mode = null;
        switch (buttonId) {
        case R.id.logbookModeBusinessButton:
            mode = TripPurpose.BUSINESS;
            break;

        case R.id.logbookModePrivateButton:
            mode = TripPurpose.PRIVATE;
            break;

        case R.id.logbookModeCommuteButton:
            mode = TripPurpose.COMMUTE;
            break;
        }

        if (mode != null) {
            selectedMode = mode;
            refreshButtons();
            if (listener != null) {
                listener.onModeSelected(mode);
            }
        }
    }

    protected void updateModeButton(int buttonId, TripPurpose mode) {
        // The medium icon set; a button that is not selected gets the disabled icon.
        int iconId = LogbookModeResources.modeIconRes(mode, IconSize.MEDIUM, !(selectedMode == mode));
        view.setDrawables(buttonId, 0, iconId);
        if (selectedMode == mode) {
            view.setTextColor(buttonId, context.getResources().getColor(R.color.text_primary));
            view.setBackgroundColor(buttonId, context.getResources().getColor(android.R.color.transparent));
        } else {
            ((TextView)view.getView(buttonId)).setTextColor(context.getResources().getColorStateList(R.drawable.text_color_tertiary_selector));
            view.setBackgroundResource(buttonId, R.drawable.background_action_selector);
        }
    }

    /**
     * When enabled is false, every button is disabled and has no handler. When it is true, every
     * button is enabled, but the selected one gets no handler, so it can't be clicked again.
     */
    public final void setButtonsEnabled(boolean enabled) {
        this.enabled = enabled;
        OnClickListener handler = this.enabled ? 
                new OnClickListener() { @Override public void onClick(View v) { onModeClicked(v.getId()); } } : null;
                for (int i = 0; i < modeButtonIds.length; i++) {
                    if (selectedMode != modes[i]) {
                        view.setOnClick(modeButtonIds[i], handler);
                    }
                    else {
                        view.setOnClick(modeButtonIds[i], null);
                    }
                    view.getView(modeButtonIds[i]).setEnabled(this.enabled);
                }
    }
}
