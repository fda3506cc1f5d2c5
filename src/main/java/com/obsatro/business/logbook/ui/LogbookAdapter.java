/*
 * Lists trip entries with one date header for each day, and binds each row through a
 * LogbookEntryBinder created in attach. HEADER_BUILDER is handed to the base adapter and compares
 * each entry with the one before it to decide where headers go. updateEntry copies edited log
 * fields into the matching entry in place. animateRemoval slides and fades a row out, and only
 * then calls removeEntry, which drops the entry and rebuilds the sections. attach must run before
 * any row is bound, because bindEntity uses the binder that attach creates.
 */
package com.obsatro.business.logbook.ui;

import android.content.Context;
import android.text.format.Time;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.tasks.SearchableListFragment;
import com.obsatro.business.commons.ui.EntityClickListener;
import com.obsatro.business.commons.ui.SectionBuilder;
import com.obsatro.business.commons.util.DateTimeUtils;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.LogbookListFragment;
import com.obsatro.business.logbook.R;

import java.util.List;

public final class LogbookAdapter extends BaseLogbookListAdapter {

    // Adds a date header whenever the day of the trip changes; weekend days are flagged
    private static final SectionBuilder<Identifiable, TripEntry> HEADER_BUILDER = new SectionBuilder<Identifiable, TripEntry>() {
        @Override
        public Identifiable createHeader(TripEntry previous, TripEntry next, Context context) {
            Identifiable header;
            // The day is taken from the trip's end time. A trip that starts before midnight and
            // ends after it is therefore filed under the later day.
            CharSequence date = DateTimeUtils.formatDayLabel(next.endTimeInMs, context, R.color.weekend_date);
            Time nextDateTime = new Time();
            nextDateTime.set(next.endTimeInMs);
            // Time.weekDay runs from 0 for Sunday to 6 for Saturday. A trip ending on a Saturday
            // gives weekday false, and that value goes into the TextItem that bindHeader reads.
            boolean weekday = nextDateTime.weekDay != Time.SUNDAY && nextDateTime.weekDay != Time.SATURDAY;
            
            // The first entry in the list always opens with a header.
            if (previous == null) {
                header = new TextItem(date, weekday);
            } else {
                Time previousDateTime = new Time();
                previousDateTime.set(previous.endTimeInMs);
                
                // Returning null tells the builder to add no header, so entries on the same day
                // stay under the header already placed.
                if (DateTimeUtils.isSameDay(nextDateTime, previousDateTime)) {
                    header = null;
                }
                else {
                    header = new TextItem(date, weekday);
                }
            }
            return header;
        }
    };
	
    /**
     * This stays null until attach runs.
     */
    private LogbookEntryBinder rowBinder;
    private final LogbookListFragment.ListType listType;
    private EntryEditListener editListener;
    private LogbookListFragment.AdapterObserver adapterObserver;
    private EntityClickListener<TripEntry> entryClickListener;

    public LogbookAdapter(LogbookListFragment.ListType listType, List<TripEntry> items, EntryEditListener editListener, LogbookListFragment.AdapterObserver adapterObserver, EntityClickListener<TripEntry> entryClickListener) {
        super(items, R.layout.logbook_list_header, R.layout.logbook_list_item, HEADER_BUILDER);
        this.listType = listType;
        this.editListener = editListener;
        this.adapterObserver = adapterObserver;
        this.entryClickListener = entryClickListener;
    }

    /**
     * Only the first entry with a matching tripId is removed. An unknown ID removes nothing, but
     * the sections are still rebuilt.
     */
    private void removeEntry(String entryID) {
        for (int i = 0; i < entities.size(); i++) {
            TripEntry entry = (TripEntry) entities.get(i);
            if (entry.tripId.equals(entryID)) {
                entities.remove(i);
                break;
            }
        }
        reloadSections(true, true);
    }

    /**
     * Only the log contact, purpose, flag and comment, plus the modified-by and modified-on
     * stamps, are copied. All other fields keep their old values. If no tripId matches, nothing
     * changes and the list is not redrawn.
     */
    public void updateEntry(TripEntry updatedEntry) {
        for (TripEntry entry : (List<TripEntry>) entities) {
            if (entry.tripId.equals(updatedEntry.tripId)) {
                entry.logContact = updatedEntry.logContact;
                entry.logPurpose = updatedEntry.logPurpose;
                entry.modifiedBy = updatedEntry.modifiedBy;
                entry.modifiedOnInMs = updatedEntry.modifiedOnInMs;
                entry.logFlag = updatedEntry.logFlag;
                entry.logComment = updatedEntry.logComment;
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void attach(SearchableListFragment fragment, ViewHelper view) {
        super.attach(fragment, view);
        rowBinder = new LogbookEntryBinder(logbookContext, host, editListener, adapterObserver, entryClickListener);
        
        if (listType == LogbookListFragment.ListType.TODO) {
            TextView label1 = (TextView)view.getView(R.id.emptyText1);
            String label = host.getParentActivity().getString(R.string.confirmation_state_all_confirmed);
            label1.setText(label.toUpperCase());
            TextView label2 = (TextView)view.getView(R.id.emptyText2);
            label2.setVisibility(View.VISIBLE);
            label = host.getParentActivity().getString(R.string.all_confirmed_2);
            label2.setText(label.toUpperCase());
        }
        
        ListView listView = (ListView)view.getView(R.id.listView);
        listView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void bindHeader(ViewHelper view, Identifiable headerItem) {
        // A TextItem whose flag is true gets the white calendar icon; a false flag, such as a
        // weekend header built above, gets the red one.
        TextItem header = (TextItem)headerItem;
        view.setTextWithDrawables(R.id.headerTextView, header.text, header.flag ? 
        		R.drawable.calendar_white_small_dummy : 
        		R.drawable.calendar_red_small_dummy, 0);
    }

    @Override
    public void bindEntity(ViewHelper view, Identifiable entity) {
        TripEntry entry = (TripEntry)entity;
        rowBinder.bindEntry(view, entry);
    }

    /**
     * The row is found by a view tag equal to entryId. If that row is not on screen, the entry is
     * removed at once without animation.
     */
    public void animateRemoval(final String entryId) {
        View rowView = listView.findViewWithTag(entryId);
        if (rowView != null) {
            // If there is an existing animation running, cancel it first
            Animation anim = rowView.getAnimation();
            // Cancelling first stops a second call from stacking animations on the same row.
            if (anim != null) {
                anim.cancel();
            }

            // The animation for fading the item
            AlphaAnimation fadeAnim = new AlphaAnimation(1.0f, 0.0f);
            fadeAnim.setDuration(500);

            // The animation for sliding away
            Animation slideAnim = new TranslateAnimation(0, host.getParentActivity().getWindow().getDecorView().getWidth(), 0, 0);
            // The slide distance is the full width of the window's decor view, so the row leaves
            // the screen within the 500 ms the fade also takes.
            slideAnim.setDuration(500);
            slideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Nothing
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removal waits for the end of the animation, so the row stays in the data
                    // until it has visibly gone.
                    removeEntry(entryId);
                }	
            });

            // Combine both animations and run at the same time
            AnimationSet combinedAnim = new AnimationSet(true);
            // AnimationSet(true) makes both child animations share this interpolator, so the slide
            // and the fade speed up and slow down together.
            combinedAnim.setInterpolator(new AccelerateDecelerateInterpolator());
            combinedAnim.addAnimation(slideAnim);
            combinedAnim.addAnimation(fadeAnim);
            rowView.startAnimation(combinedAnim);
        } else {
            // No view to animate, remove directly
            removeEntry(entryId);
        }
    }
}
