package com.obsatro.business.commons.ui;

import android.content.ClipDescription;
import android.view.DragEvent;
import android.view.View;

import com.obsatro.business.commons.model.Identifiable;

/**
 * Extra drag&drop facilities for lists and more.
 */
public abstract class DragDropListener {

    /**
     * A valid field.
     */
    private final String label;

    /**
     * The list af allowed classes. It can be empty.
     */
    private final Class<? extends Identifiable>[] allowedClasses;

    /**
     * The models class of the dropped model.
     *
     * @param label          the fields concerned.
     * @param allowedClasses the classes allowed (list or an empty array).
     */
    public DragDropListener(String label, Class<? extends Identifiable>... allowedClasses) {
        // An empty allowedClasses array means no drag is ever accepted.
        this.label = label;
        this.allowedClasses = allowedClasses;
    }

    /**
     * Done by default, this is a way to output some arrows and indicated where stuff goes vis a vis its new place.
     *
     * @param view the view concerned.
     */
    protected void onDragAccepted(View view) {
    }

    /**
     * Done by default, this is a way to clean down after.
     *
     * @param view the view concerned.
     */
    protected void onDragEnded(View view) {
    }

    /**
     * Handles the drop.
     *
     * @param view  the view.
     * @param event the drag event.
     * @return true if something had been handled.
     */
    public final boolean onDrag(View view, DragEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            // The drag shadow has just started
        case DragEvent.ACTION_DRAG_STARTED:
            boolean dropSupported = false;
            for (Class<? extends Identifiable> type : allowedClasses) {
                // The class must match exactly, so subclasses of an allowed type are rejected.
                if (event.getLocalState().getClass().equals(type)) {
                    dropSupported = true;
                    break;
                }
            }
            if (dropSupported) {
                // Test that we can handle such a type of data
                if (event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
                // this drop is not supported from other elements of the zone (for instance shared drags)
                && event.getClipDescription().getLabel().toString().contains(label)) {
                    onDragAccepted(view);
                    // Returning true at DRAG_STARTED is what makes this view receive the later
                    // drag events.
                    handled = true;
                }
            }
            break;
            // The drag shadow has just entered this View.
        case DragEvent.ACTION_DRAG_ENTERED:
            handled = true;
            break;
            // The drag shadow is moving over this View (not used).
        case DragEvent.ACTION_DRAG_LOCATION:
            float x = event.getX();
            float y = event.getY();
            handled = true;
            break;
            // The drag shadow has exited this View
        case DragEvent.ACTION_DRAG_EXITED:
            // Returns a valid result (not false by default).
            handled = true;
            break;

            // The drag shadow is being dropped over this View
        case DragEvent.ACTION_DROP:
            // The dropped item is the drag's local state, so the drag must start in the same
            // activity.
            Identifiable droppedObject = (Identifiable) event.getLocalState();
            x = event.getX();
            y = event.getY();
            handled = onDrop(droppedObject);
            break;

            // The drag operation has ended
        case DragEvent.ACTION_DRAG_ENDED:
            // DRAG_ENDED is delivered even for drags this view did not accept, so the cleanup must
            // tolerate that.
            onDragEnded(view);
            handled = true;
            break;
        default:
            break;
        }
        return handled;
    }

    /**
     * Triggered when a drop occurs.
     *
     * @param item the item to drop.
     * @return true if actually dropped.
     */
    protected abstract boolean onDrop(Identifiable item);
}
