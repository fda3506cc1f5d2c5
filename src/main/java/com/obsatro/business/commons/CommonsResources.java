/*
 * Re-exports the app's generated R ids in nested groups, so the commons classes read them through
 * CommonsResources rather than through the app's R. Each field simply holds the value of its R
 * counterpart. The Styleable int[] fields refer to the same array instances as R; they are not
 * copies.
 */
package com.obsatro.business.commons;

import com.obsatro.business.logbook.R;

/**
 * The resource ids the commons classes use, taken from the app's R.
 */
public final class CommonsResources {

    /**
     * No instances; only the nested constant groups are used.
     */
    private CommonsResources() {
    }

    /**
     * Ids of the views in the commons layouts, plus the search menu item (menu_search) and the
     * date picker of the date dialog.
     */
    public static final class Id {
        public static final int content = R.id.content;
        public static final int progress = R.id.progress;
        public static final int listView = R.id.listView;
        public static final int empty = R.id.empty;
        public static final int listHeaderPanel = R.id.listHeaderPanel;
        public static final int listHeader = R.id.listHeader;
        public static final int menu_search = R.id.menu_search;
        public static final int datePicker = R.id.datePicker;
    }

    public static final class Layout {
        public static final int date_picker_dialog = R.layout.date_picker_dialog;
        /** A menu: inflated with a MenuInflater. */
        public static final int ab_search_menu = R.menu.ab_search_menu;
    }

    /**
     * Plural resources: the count given to Resources.getQuantityString picks the singular or
     * plural form.
     */
    public static final class PluralDurationStrings {
        public static final int duration_in_minutes = R.plurals.duration_in_minutes;
        public static final int duration_in_hours = R.plurals.duration_in_hours;
        public static final int duration_in_hours_minutes = R.plurals.duration_in_hours_minutes;
        public static final int duration_in_days = R.plurals.duration_in_days;
        public static final int duration_in_months = R.plurals.duration_in_months;
        public static final int duration_in_years = R.plurals.duration_in_years;
    }

    public static final class Strings {
        public static final int duration_just_now = R.string.duration_just_now;
        public static final int distance_unit_mi = R.string.distance_unit_mi;
        public static final int distance_unit_label_mi = R.string.distance_unit_label_mi;
        public static final int distance_unit_km = R.string.distance_unit_km;
        public static final int distance_unit_label_km = R.string.distance_unit_label_km;
        public static final int distance_not_available = R.string.distance_not_available;
    }

    /**
     * FlowLayout and FontableView are the attribute arrays passed to obtainStyledAttributes. Each
     * int field here is an index into the TypedArray that array yields, so
     * FlowLayout_horizontalSpacing is valid only with FlowLayout.
     */
    public static final class Styleable {
        public static final int[] FlowLayout = R.styleable.FlowLayout;
        public static final int FlowLayout_horizontalSpacing = R.styleable.FlowLayout_horizontalSpacing;
        public static final int FlowLayout_verticalSpacing = R.styleable.FlowLayout_verticalSpacing;
        /**
         * Separate attribute set read for a child's layout params, indexed by
         * FlowLayout_LayoutParams_layout_horizontalSpacing.
         */
        public static final int[] FlowLayout_LayoutParams = R.styleable.FlowLayout_LayoutParams;
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing =
            R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing;
        public static final int[] FontableView = R.styleable.FontableView;
        public static final int FontableView_font = R.styleable.FontableView_font;
    }
}
