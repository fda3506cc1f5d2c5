package com.obsatro.business.logbook.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.R;

import java.util.List;

/**
 * Presents a series of progressbars. The progressbars are associated with a hierarchy of tasks. Only the top-most task
 * gets the opportunity to show a skip button.
 */
public final class ProgressAdapter extends BaseAdapter {
    private List<ProgressItem> items;
    private final ProgressListener listener;
    private LayoutInflater inflater;

    /**
     * Number of rows already removed from the head, which is the same as the absolute index of the
     * current row 0.
     */
    private int removedCount;

    /**
     * The item whose skip button was pressed; its row keeps the button disabled on redraws.
     */
    private ProgressItem skippedItem;

    /**
     * Constructor that sets the dataset for the list.
     * 
     * @param items
     *            the items that will show a progress bar for each item.
     * @param context
     *            the context that will be used for retrieving the layout inflater.
     * @param progressListener
     *            the listener that should receive the user actions.
     */
    public ProgressAdapter(final List<ProgressItem> items, final Context context,
            final ProgressListener progressListener) {

        this.items = items;
        this.listener = progressListener;

        this.inflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return this.items.size();
    }

    @Override
    public Object getItem(final int position) {

        return getItemAt(position);
    }

    private ProgressItem getItemAt(final int position) {

        return this.items.get(position);
    }

    /**
     * Every row reports id 0, so the ids can't tell rows apart.
     */
    @Override
    public long getItemId(final int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            convertView =
                    this.inflater.inflate(R.layout.logbook_library_synchronisation_progress_item, null);
        }

        final ViewHelper viewHelper = new ViewHelper(convertView);

        final ProgressAdapter.ProgressItem item = getItemAt(position);

        // Update appropriate pieces of information.
        viewHelper.setImageResource(R.id.progressImageView, item.iconResId);
        viewHelper.setText(R.id.progressText, item.title);

        // Update progress state.
        final ProgressBar progressBar = (ProgressBar) viewHelper.getView(R.id.progressBar);
        // A max of 0 means the size of the step is not known yet, so the bar spins instead of
        // showing a fraction.
        if (item.max == 0) {
            progressBar.setIndeterminate(true);
        } else {
            progressBar.setIndeterminate(false);
            progressBar.setMax(item.max);
            progressBar.setProgress(item.progress);
        }

        // The first item gets to show the skip button.
        final boolean first = position == 0 && this.items.size() > 0;
        viewHelper.getView(R.id.skipButton).setVisibility(
                first ? View.VISIBLE : View.GONE);

        // A recycled view may have had the button disabled by an earlier skip, so it is enabled
        // again here unless this step was the one skipped.
        if (position == 0) {
            viewHelper.getView(R.id.skipButton).setEnabled(item != this.skippedItem);
            viewHelper.setOnClick(R.id.skipButton, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    ProgressAdapter.this.listener.onAction(ProgressListener.ProgressAction.SKIP);
                    ProgressAdapter.this.skippedItem = item;
                    // Disabled after one press so that a single row can't send several skip
                    // requests.
                    viewHelper.disable(R.id.skipButton);
                }
            });
        } else {
            viewHelper.hide(new int[] { R.id.skipButton });
        }

        return convertView;
    }

    /**
     * Callback for processing user actions issued from the progress list.
     */
    public interface ProgressListener {

        /**
         * Defines the set of possible actions that can be initiated from the progress list.
         */
        final class ProgressAction {
            /**
             * Request to cancel the current action.
             */
            public static final int CANCEL = 1;

            /**
             * Request to skip the current action.
             */
            public static final int SKIP = 2;

            /**
             * Cloned when returned so callers can't change this shared array.
             */
            private static final int[] VALUES = { CANCEL, SKIP };

            /**
             * Returns all possible actions.
             */
            public static int[] values() {

                return VALUES.clone();
            }

            /**
             * Prevent instantiation.
             */
            protected ProgressAction() {

            }
        }

        /**
         * Processes the specified action.
         * 
         * @param action
         *            the action to process
         */
        void onAction(int action);
    }

    /**
     * No row is selectable; the only interaction is the skip button.
     */
    @Override
    public boolean isEnabled(final int position) {

        return false;
    }

    /**
     * Updates the progress of the current step.
     * 
     * @param stepIndex
     *            The current step that is being executed
     * @param subStepProgress
     *            The sub step's progress
     * @param stepMaxProgress
     *            The sub step's maximum progress.
     */
    public void updateProgress(final int stepIndex, final int subStepProgress,
            final int stepMaxProgress) {

        // Remove the items of the steps before the current step.
        if (this.removedCount < stepIndex) {
            int i = this.removedCount;
            do {
                this.items.remove(0);
                i++;
            } while (i < stepIndex);
            this.removedCount = stepIndex;
        }

        // The topmost item is the current step.
        if (this.items.size() > 0) {
            final ProgressItem item = this.items.get(0);
            item.progress = subStepProgress;
            item.max = stepMaxProgress;
        }

        // Force list redraw.
        notifyDataSetChanged();
    }

    /**
     * A progress item that represents a text description of the task and an icon + progress for the task.
     */
    public static final class ProgressItem implements Identifiable {
        /**
         * The title of the name of the (sub)task.
         */
        public final CharSequence title;

        /**
         * The progress indicator's resource.
         */
        public final int iconResId;

        /**
         * The current maximum of the progress of the task.
         */
        public int max;

        /**
         * The current value of the progress of the task.
         */
        public int progress;

        /**
         * Constructor to create a ProgressItem.
         * 
         * @param title
         *            the title
         * @param iconResId
         *            the icon resource id
         */
        public ProgressItem(final CharSequence title, final int iconResId) {

            this.title = title;
            this.iconResId = iconResId;
            this.max = 0;
            this.progress = 0;
        }

        @Override
        public String getId() {

            return this.title.toString();
        }
    }
}
