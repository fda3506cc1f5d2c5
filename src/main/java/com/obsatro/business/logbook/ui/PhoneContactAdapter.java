/*
 * Backs a contact list with type-ahead filtering by display name. The constructor keeps two copies
 * of the given list: one that the ArrayAdapter shows and changes, and allItems, which this class
 * never changes and which is the source for every filter pass. ContactFilter builds a new list of
 * matches on the filter's worker thread, and publishResults swaps it into the adapter. getView
 * fills each row with the display name and a title-and-company line.
 */
package com.obsatro.business.logbook.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.obsatro.business.commons.model.ContactEntry;
import com.obsatro.business.logbook.R;

import java.util.ArrayList;

public final class PhoneContactAdapter extends ArrayAdapter<ContactEntry> {

    private ArrayList<ContactEntry> allItems;
    private ArrayList<ContactEntry> filteredItems;
    private Filter filter;

    public PhoneContactAdapter(Context context, ArrayList<ContactEntry> items) {
        // Both lists are shallow clones. They share the contact objects, but later changes to the
        // caller's list, or the adapter's own clear and addAll, do not touch allItems.
        super(context, R.layout.phonecontact_list_item, (ArrayList<ContactEntry>)items.clone());
        allItems = (ArrayList<ContactEntry>)items.clone();
        filteredItems = new ArrayList<ContactEntry>();
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first use and reused afterwards, so all queries go through the
        // same ContactFilter.
        if (filter == null) {
            filter = new ContactFilter();
        }

        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row view is reused, and a new one is inflated only when none is given.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.phonecontact_list_item, null);
        }

        ContactEntry entry = getItem(position);

        if (entry != null) {
            TextView nameView = (TextView)rowView.findViewById(R.id.phoneContactName); 
            TextView titleView = (TextView)rowView.findViewById(R.id.phoneContactTitleAndCompany);

            if (nameView != null) {
                nameView.setText(entry.getDisplayName());
            }

            if (titleView != null) {
                String helperString = "";
                // The line puts name.secondary first, then a comma, then name.primary. With "A"
                // and "B" it reads "A, B"; with only one of them it shows that one without a
                // comma; with neither, or no name, it is empty.
                String title = entry.name != null ? entry.name.secondary : null;
                if (title != null) {
                    helperString += title;
                }
                String company = entry.name != null ? entry.name.primary : null;
                if (company != null) {
                    if (helperString.length() > 0) {
                        helperString += ", ";
                    }
                    helperString += company;
                }
                titleView.setText(helperString);
            }
        } 

        return rowView;
    }

    private final class ContactFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // A null constraint gives empty results with a count of 0, so publishResults leaves
            // the list as it was.
            if (constraint != null) {
                // Each pass fills a new list, handed out as results.values, so a list being
                // published is never changed by a later pass.
                filteredItems = new ArrayList<ContactEntry>();

                for (int i = 0; i < allItems.size(); i++) {
                    ContactEntry entry = allItems.get(i);
                    // If contact's name contains the search string add it to the filtered items
                    if (entry.getDisplayName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredItems.add(entry);
                    } 
                }

                results.values = filteredItems;
                results.count = filteredItems.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,FilterResults results) {
            ArrayList<ContactEntry> filteredResults = (ArrayList<ContactEntry>) results.values;
            // When nothing matches, the previous rows stay on screen instead of the list going
            // empty. Change notification is switched off so that clear and addAll cause only the
            // one redraw below.
            if (results.count > 0) {
                setNotifyOnChange(false);
                clear();

                addAll(filteredResults);

                notifyDataSetChanged();
            }
        }
    }
}
