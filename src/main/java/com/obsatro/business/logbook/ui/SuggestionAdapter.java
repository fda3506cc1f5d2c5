/*
 * Builds a fixed list of suggestions for a spinner drop-down: an optional head, timed values, any
 * extra items, and always a trailing empty separator. The constructor fixes that order and sets
 * hasTypedItems once any non-separator entry is added. getDropDownView renders each entry by its
 * type, with a date and clock icon for time entries, a position icon for position entries and a
 * collapsed one-pixel row for separators, while getView returns a closed view that it inflates
 * without filling in any data.
 */
package com.obsatro.business.logbook.ui;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.obsatro.business.commons.util.DateTimeUtils;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.model.LogbookSummary.TimedValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements a {@link android.widget.Spinner} data adapter for displaying suggestions.
 * 
 * @param <SUGGESTION>
 *            type of suggestion item
 */
public final class SuggestionAdapter<SUGGESTION> extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<Suggestion> items;
    /**
     * Stays false when every entry is a separator, for example with no head, no timed value
     * holding a value and no extras; the trailing separator never sets it.
     */
    public boolean hasTypedItems = false;

    /**
     * Suggestion types.
     */
    public static final class SuggestionType {
        protected SuggestionType() {
        }

        public static final int TYPE_TIME = 1;
        public static final int TYPE_POSITION = 2;
        public static final int TYPE_SEPARATOR = 3;
    }

    /**
     * Item managed by this adapter.
     */
    public static final class Suggestion {
        public final String text;
        public final String additionalText;
        public final int type;

        public Suggestion(String text, String additionalText, int type) {
            this.text = text;
            this.additionalText = additionalText;
            this.type = type;
        }

        @Override
        public final String toString() {
            // Only the main text, so additionalText does not appear wherever the suggestion is
            // turned into a string.
            return text;
        }
    }

    public SuggestionAdapter(Context context, List<TimedValue<SUGGESTION>> time, Suggestion... items) {
        this(context, null, time, items);
    }

    public SuggestionAdapter(Context context, Suggestion head, List<TimedValue<SUGGESTION>> time, Suggestion... items) {
        inflater = LayoutInflater.from(context);
        this.items = new ArrayList<Suggestion>();

        if (head != null) {
            this.items.add(head);
            if ((head.type != SuggestionType.TYPE_SEPARATOR)) {
                hasTypedItems = true;
            }
        }

        if (time != null && time.size() > 0) {
            int type = SuggestionType.TYPE_SEPARATOR;
            // The first timed value is always added, as a separator when its value is null, while
            // later ones are added only when their value is non-null; for values null at t1, x at
            // t2 and null at t3 the list gets separator(t1), time(t2) and nothing for t3.
            if (time.get(0).value != null) {
                type = SuggestionType.TYPE_TIME;
                hasTypedItems = true;
            }
            this.items.add(new Suggestion(time.get(0).toString(), formatTimestamp(context, time.get(0)), type));

            int timeItemsCount = time.size();
            for (int i = 1; i < timeItemsCount; i++) {
                if (time.get(i).value != null) {
                    type = SuggestionType.TYPE_TIME;
                    hasTypedItems = true;
                    this.items.add(new Suggestion(time.get(i).toString(), formatTimestamp(context, time.get(i)),
                            SuggestionType.TYPE_TIME));
                }
            }
        }

        if (items != null && items.length > 0) {
            for (Suggestion suggestion : items) {
                // Null entries in the varargs are skipped without affecting hasTypedItems.
                if (suggestion != null) {
                    this.items.add(suggestion);
                    if ((suggestion.type != SuggestionType.TYPE_SEPARATOR)) {
                        hasTypedItems = true;
                    }
                }
            }
        }

        // Trailing empty separator item
        this.items.add(new Suggestion("", null, SuggestionType.TYPE_SEPARATOR));
    }

    private static String formatTimestamp(Context context, TimedValue<?> entry) {
        String timeString = "";

        // A negative time such as -1 yields an empty date string, and so does a null result from
        // formatDate.
        if (entry.time > -1) {
            final Time time = new Time();
            time.set(entry.time);

            timeString = DateTimeUtils.formatDate(time, null, context);
            if (timeString == null) {
                timeString = "";
            }
        }

        return timeString;
    }

    public Suggestion getSuggestion(int position) {
        return items.get(position);
    }

    @Override
    public final int getCount() {
        // Includes the trailing separator, so the count is at least 1 even with no input.
        return items.size();
    }

    @Override
    public final View getDropDownView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.suggestion_spinner_item, null);
        }

        final ViewHelper item = new ViewHelper(view);

        final Suggestion suggestion = getSuggestion(position);

        item.setText(R.id.suggestionTextView, suggestion.text);

        switch (suggestion.type) {
        case SuggestionType.TYPE_TIME:
            item.setTextWithDrawables(R.id.additionalSuggestionTextView, suggestion.additionalText, R.drawable.clock_dummy, 0);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            break;
        case SuggestionType.TYPE_POSITION:
            item.setTextWithDrawables(R.id.additionalSuggestionTextView, suggestion.additionalText, R.drawable.position_dummy, 0);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            break;
        case SuggestionType.TYPE_SEPARATOR:
            // A zero-width, one-pixel-high row keeps the separator's position in the list while
            // showing almost nothing.
            view.setLayoutParams(new AbsListView.LayoutParams(0, 1));
            break;
        default:
            // Hide additional text in all other cases
            item.setInvisible(R.id.additionalSuggestionTextView);
            break;
        }

        return view;
    }

    @Override
    public final Object getItem(int position) {
        return getSuggestion(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // The closed view is inflated once and returned unchanged for every position.
        if (view == null) {
            view = inflater.inflate(R.layout.suggestion_spinner_closed_view, null);
        }

        return view;
    }
}
