/*
 * Turns the three mode buttons into independent toggles, so any mix of business, private and
 * commute can be selected at once. The parent's single selected mode is left null, and the
 * selectedModes list takes its place for drawing and clicks. The constructor wires one handler to
 * all three buttons. Each click flips one mode, redraws the buttons and reports that mode to the
 * listener, whether it was added or removed.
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

import java.util.ArrayList;
import java.util.List;

public final class LogbookMultiModeButtons extends LogbookModeButtons {

    /**
     * Public, so callers read the current choice here. If a mode appears twice in initialModes,
     * one click removes only one copy, and the mode stays selected.
     */
    public ArrayList<TripPurpose> selectedModes = new ArrayList<TripPurpose>();

    public LogbookMultiModeButtons(Context context, ViewHelper view, ModeSelectedListener listener, List<TripPurpose> initialModes) {
        super(context, view, listener, null);
        selectedModes.addAll(initialModes);
        OnClickListener handler = new OnClickListener() { @Override public void onClick(View v) { onModeClicked(v.getId()); } };
        for (int i = 0; i < modeButtonIds.length; i++) {
            view.setOnClick(modeButtonIds[i], handler);
        }
    }

    /**
     * Unlike the parent, this does not apply enabled state again, so the handlers wired in the
     * constructor stay on every button, including the selected ones.
     */
    @Override
    public void refreshButtons() {
        for (int i = 0; i < modeButtonIds.length; i++) {
            updateModeButton(modeButtonIds[i], modes[i]);
        }
    }

    @Override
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

        // Clicks on any other id are ignored.
        if (mode != null) {
            if (selectedModes.contains(mode)) {
                selectedModes.remove(mode);
            } else {
                selectedModes.add(mode);
            }
            refreshButtons();
            if (listener != null) {
                listener.onModeSelected(mode);
            }
        }
    }

    @Override
    protected void updateModeButton(int buttonId, TripPurpose mode) {
        int iconId = LogbookModeResources.modeIconRes(mode, IconSize.MEDIUM, !selectedModes.contains(mode));
        view.setDrawables(buttonId, 0, iconId);
        if (selectedModes.contains(mode)) {
            view.setTextColor(buttonId, context.getResources().getColor(R.color.text_primary));
            view.setBackgroundColor(buttonId, context.getResources().getColor(android.R.color.transparent));
        } else {
            ((TextView)view.getView(buttonId)).setTextColor(context.getResources().getColorStateList(R.drawable.text_color_tertiary_selector));
            view.setBackgroundResource(buttonId, R.drawable.background_action_selector);
        }
    }
}
