/*
 * Turns each filter item into a button view, with the layout picked from the item's subtype and
 * value, and with the text set for location items. getView tags each view it builds with its item
 * and reuses a recycled view only if the tag is that same item object.
 */
package com.obsatro.business.logbook.ui.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.obsatro.business.logbook.R;

import java.util.List;

public final class FilterButtonAdapter extends ArrayAdapter<FilterItem<?>> {
    public final Context context;
    /**
     * This is the same list passed to the superclass, so the positions getView receives index into
     * it.
     */
    public final List<FilterItem<?>> items;

    public FilterButtonAdapter(Context context, List<FilterItem<?>> items) {
        super(context, R.layout.filter_button_business, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        final View rowView;
        // A recycled view is reused only for the item it was built for, since layout and text
        // depend on the item.
        if (view == null || view.getTag() != this.items.get(position)) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            FilterItem<?> filterItem = this.items.get(position);
            // change the row layout depending on the item
            if (filterItem instanceof TripTypeFilterItem) {
                // Only BUSINESS and PRIVATE have their own layouts; any other TripPurpose gets the
                // commute layout. A null value makes this switch throw NullPointerException.
                switch (((TripTypeFilterItem) filterItem).value) {
                    case BUSINESS:
                        rowView = inflater.inflate(R.layout.filter_button_business, parent, false);
                        break;
                    case PRIVATE:
                        rowView = inflater.inflate(R.layout.filter_button_private, parent, false);
                        break;
                    default:
                        rowView = inflater.inflate(R.layout.filter_button_commute, parent, false);
                }
            } else if (filterItem instanceof ConfirmationFilterItem) {
                // Only CONFIRMED gets the confirmed layout; every other ConfirmationState gets the
                // unconfirmed one.
                switch (((ConfirmationFilterItem) filterItem).value) {
                    case CONFIRMED:
                        rowView = inflater.inflate(R.layout.filter_button_confirmed, parent, false);
                        break;
                    default:
                        rowView = inflater.inflate(R.layout.filter_button_unconfirmed, parent, false);
                }
            } else {
                // This is the fallback for any other FilterItem subtype. The cast below needs this
                // layout's root to be a Button.
                rowView = inflater.inflate(R.layout.filter_button_location, parent, false);
                if (filterItem instanceof LocationFilterItem) {
                    ((Button) rowView).setText(((LocationFilterItem) filterItem).value);
                }
            }
            // The tag lets the reuse check above recognise this view when it is recycled.
            rowView.setTag(filterItem);
        } else {
            rowView = view;
        }
        return rowView;
    }
}
