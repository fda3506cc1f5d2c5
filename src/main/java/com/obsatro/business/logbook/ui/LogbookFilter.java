/*
 * Shows the active filters as a flow of clickable buttons that slide in from above and out again.
 * The buttons are rebuilt from a FilterButtonAdapter whenever it reports a change, and the
 * listener then receives the adapter's items; clicking a button removes its filter from the
 * adapter. Visibility changes run through a Handler with three message codes, 0 hide, 1 show and 2
 * show then auto-hide, and the visible flag and currentAnimation are shared by that handler and
 * the animation listeners so that at most one slide runs at a time.
 */
package com.obsatro.business.logbook.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.obsatro.business.commons.ui.FlowLayout;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.ui.filter.FilterButtonAdapter;
import com.obsatro.business.logbook.ui.filter.FilterItem;

import java.util.List;

public class LogbookFilter extends FlowLayout implements View.OnClickListener {
    private FilterButtonAdapter adapter;
    /**
     * Set true when a show animation ends and false when a hide animation ends, so during a slide
     * it still holds the state from before it.
     */
    private boolean visible = false;
    /**
     * Non-null while a slide runs; any handler message arriving then is dropped, not deferred, so
     * a show sent during a hide is lost.
     */
    private TranslateAnimation currentAnimation;
    private Context context;

    private FilterChangedListener filterChangedListener = null;

    /**
     * Interface to implement to monitor filter change operations.
     */
    public interface FilterChangedListener {
        /**
         * Alerted right after experienced a change in filters
         */
        void onFilterChanged(final List<FilterItem<?>> filters);
    }

    Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {
        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // GONE only after the slide ends, so the view keeps its space and stays drawn while
            // moving out.
            setVisibility(View.GONE);
            currentAnimation = null;
            visible = false;
        }
    };

    Animation.AnimationListener showAnimationListener = new Animation.AnimationListener() {
        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            currentAnimation = null;
            visible = true;
        }
    };

    Animation.AnimationListener autoHideAnimationListener = new Animation.AnimationListener() {
        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            currentAnimation = null;
            visible = true;

            // Code 0 is the hide message, so the view slides out three seconds after it finished
            // appearing unless show(), toggle() or scheduleHide() removes or replaces that message
            // first.
            handler.sendEmptyMessageDelayed(0, 3000);
        }
    };

    private Handler handler;

    private DataSetObserver dataSetObserver;

    public LogbookFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater.from(this.context).inflate(R.layout.filter_layout, null);

        // The no-argument Handler binds to the Looper of the constructing thread, so all slides
        // and state changes run on the thread that created this view.
        handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Hide
                        if (currentAnimation == null && visible) {
                            // Slides from its own position to one full own height above it over
                            // 600 ms.
                            currentAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
                                    0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1);
                            currentAnimation.setDuration(600);
                            currentAnimation.setAnimationListener(hideAnimationListener);

                            startAnimation(currentAnimation);
                        }

                        break;

                    case 1:
                        // Show
                        if (currentAnimation == null && !visible) {
                            // Reveal
                            setVisibility(View.VISIBLE);

                            // VISIBLE is set first so the view is drawn while it slides down from
                            // one height above into place over 300 ms.
                            currentAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
                                    0, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
                            currentAnimation.setDuration(300);
                            currentAnimation.setAnimationListener(showAnimationListener);

                            startAnimation(currentAnimation);
                        }

                        break;

                    case 2:
                        // Show, then hide again after a delay
                        if (currentAnimation == null) {
                            if (visible) {
                                // Already visible: the toggle only pushes the pending hide three
                                // seconds out instead of hiding now.
                                scheduleHide(3000);
                            } else {
                                // Reveal
                                setVisibility(View.VISIBLE);

                                currentAnimation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
                                        0, TranslateAnimation.RELATIVE_TO_SELF, -1, TranslateAnimation.RELATIVE_TO_SELF, 0);
                                currentAnimation.setDuration(300);
                                currentAnimation.setAnimationListener(autoHideAnimationListener);

                                startAnimation(currentAnimation);
                            }
                        }
                        break;
                }
            }
        };

        dataSetObserver = new DataSetObserver() {
            @Override
            public final void onChanged() {
                // Rebuilds before notifying, so the listener is called after the buttons match the
                // new item list.
                refreshViews();

                if (filterChangedListener != null && adapter != null && adapter.items != null) {
                    filterChangedListener.onFilterChanged(adapter.items);
                }
            }
        };
    }

    private void refreshViews() {
        removeAllViews();

        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View item = adapter.getView(i, null, this);
                // The view id is the adapter position, which onClick uses to look the item up
                // again; ids restart at 0 on every rebuild.
                item.setId(i);
                item.setOnClickListener(this);

                addView(item);
            }
        }
    }

    public final void show() {
        // Removing queued hides first stops an earlier scheduleHide or auto-hide from sliding the
        // view out right after it appears.
        handler.removeMessages(0);
        handler.sendEmptyMessage(1);
    }

    public final void scheduleHide(int delay) {
        handler.removeMessages(0);
        // Replaces any pending hide, so calls with 5000 and then 1000 hide 1000 ms after the
        // second call.
        handler.sendEmptyMessageDelayed(0, delay);
    }

    public final void toggle() {
        handler.removeMessages(0);
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onClick(View v) {
        if (adapter != null) {
            FilterItem<?> item = adapter.getItem(v.getId());

            // The position check confirms the item is still held by the adapter before removing
            // it.
            if (item != null && adapter.getPosition(item) >= 0) {
                adapter.remove(item);
            }
        }
    }

    public void setAdapter(FilterButtonAdapter adapter) {
        this.adapter = adapter;

        // The adapter must be non-null, or this registration throws NullPointerException; buttons
        // are built right away and again on each change the adapter reports.
        this.adapter.registerDataSetObserver(dataSetObserver);

        refreshViews();
    }

    public void setOnFilterChangedListener(FilterChangedListener filterChangedListener) {
        this.filterChangedListener = filterChangedListener;
    }
}
