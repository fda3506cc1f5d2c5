package com.obsatro.business.commons.ui;

import android.support.v7.view.ActionMode;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.tasks.ServiceFragment;
import com.obsatro.business.logbook.R;

/**
 * Helps to manipulate the Action mode.
 * 
 * @param <HEADER>
 *            the list header type.
 * @param <ENTITY>
 *            the entity type.
 */
public abstract class ActionModeHelper<HEADER extends Identifiable, ENTITY extends Identifiable> {

    /**
     * The listener told of clicks, selection changes and action items.
     */
    protected final ActionModeListener<HEADER, ENTITY> listener;

    /**
     * The host of the fragment.
     */
    private ServiceFragment<?, ?> host;

    /**
     * The menu to display. Default menu is the save menu.
     */
    protected final int menuResId;

    /**
     * The action mode callback.
     */
    protected ActionMode.Callback callback;

    /**
     * The action mode to tame the AB
     */
    protected ActionMode actionMode;

    /**
     * Custom title by user.
     */
    private String title;

    /**
     * Default constructor for action mode checker.
     * 
     * @param host
     *            owner of the Action mode.
     * @param listener
     *            the listener of the action mode.
     */
    public ActionModeHelper(ServiceFragment<?, ?> host, ActionModeListener<HEADER, ENTITY> listener) {
        this.host = host;
        this.listener = listener;
        // Always the save menu. Subclasses cannot change it because the field is final.
        menuResId = R.menu.ab_save_menu;
    }

    /**
     * This sets it for ever.
     * 
     * @param title
     *            the new title.
     */
    public final void setTitle(String title) {
        // When no action mode is active, the title is only stored and is applied on the next
        // startActionMode.
        if (actionMode != null) {
            actionMode.setTitle(title);
        }
        // remember
        this.title = title;
    }

    /**
     * Starts the action mode to show up on top.
     */
    public final void startActionMode() {
        // Without a callback no action mode is started, and any previous actionMode reference
        // stays as it was.
        if (callback != null) {
            actionMode = host.getParentActivity().startSupportActionMode(this.callback);
        }
        // Reapplies the stored title to the action mode that was just started. With a null title
        // it sets null.
        setTitle(title);
    }
}
