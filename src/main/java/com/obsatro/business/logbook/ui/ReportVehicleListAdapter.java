package com.obsatro.business.logbook.ui;

import android.content.Context;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.ui.EntityFilter;
import com.obsatro.business.commons.ui.SectionBuilder;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.commons.model.IconSize;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.model.ContactEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Vehicle picker list sorted by driver label under a single header.
 */
public final class ReportVehicleListAdapter extends BaseLogbookListAdapter {

    private static final class VehicleComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            ContactEntry b1 = (ContactEntry)object1;
            ContactEntry b2 = (ContactEntry)object2;
            // Throws if a vehicle has no driver or the driver has no label.
            return b1.vehicle.details.getDisplayName().compareTo(b2.vehicle.details.getDisplayName());
        }
    }

    public ReportVehicleListAdapter(List<ContactEntry> items) {
        super(items, R.layout.list_header, R.layout.vehicle_list_item_small, new SectionBuilder<Identifiable, ContactEntry>(new VehicleComparator()) {
            @Override
            public Identifiable createHeader(ContactEntry previous, ContactEntry next, Context context) {
                Identifiable entry = null;
                // Only the first entry gets a header, so all vehicles share one section.
                if (previous == null) {
                    entry = new VehicleListHeader(context.getString(R.string.next_trip_vehicle_selection_ab_subtitle), VehicleListHeader.Assignability.ASSIGNABLE);
                }
                return entry;
            }
        }, new EntityFilter<ContactEntry>() {
            @Override
            public List<ContactEntry> filter(String constraint, List<ContactEntry> items) {
                List<ContactEntry> results = items;
                // A null or empty query returns the same list unfiltered.
                if (constraint != null && constraint.length() != 0) {
                    results = new ArrayList<ContactEntry>();
                    for (ContactEntry b : items) {
                        // Case-insensitive match on driver company, driver title or licence plate;
                        // null fields never match.
                        boolean hit = (b.vehicle.details.objectName != null &&
                        b.vehicle.details.objectName.toLowerCase().contains(constraint.toLowerCase()));
                        hit |= (b.vehicle.details.objectNo != null &&
                                b.vehicle.details.objectNo.toLowerCase().contains(constraint.toLowerCase()));
                        hit |= (b.vehicle.registration.licensePlateNumber != null &&
                                b.vehicle.registration.licensePlateNumber.toLowerCase().contains(constraint.toLowerCase()));
                        if (hit) {
                            results.add(b);
                        }
                    }
                }
                return results;
            }
        });
    }

    @Override
    public void bindHeader(ViewHelper view, Identifiable header) {
        VehicleListHeader vehicleHeader = (VehicleListHeader)header;
        view.setText(R.id.headerTextView, vehicleHeader.label);
    }

    @Override
    public void bindEntity(ViewHelper view, Identifiable entity) {
        ContactEntry entry = (ContactEntry)entity;

        int iconId = VehicleIcons.getVehicleIcon(entry.vehicle.registration, IconSize.LARGE);
        view.setImageResource(R.id.vehicleImageView, iconId);
        view.setText(R.id.vehicleTextView, entry.vehicle.details.getDisplayName());
        final Context context = host.getParentActivity();
        // Shows a "not available" text in place of a missing licence plate.
        view.setTextConditional(R.id.licensePlateTextView, (entry.vehicle.registration.licensePlateNumber != null),
                entry.vehicle.registration.licensePlateNumber,
                context.getString(R.string.vehicle_list_license_plate_not_available));
    }
}
