/*
 * Lists vehicles from library entries under a single header, with a search filter. The base
 * adapter gets a SectionBuilder built with VehicleComparator, which adds a header only before the
 * first entry, and an EntityFilter that matches on vehicle name, vehicle number or licence plate.
 * bindEntity fills each row with a vehicle icon, the display name, and the licence plate or a
 * not-available text.
 */
package com.obsatro.business.logbook.ui;

import android.content.Context;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.ui.EntityFilter;
import com.obsatro.business.commons.ui.SectionBuilder;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.commons.model.IconSize;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.model.LibraryEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Vehicle picker list sorted by vehicle name under a single header.
 */
public final class ReportVehicleListAdapter extends BaseLogbookListAdapter {

    /**
     * String.compareTo is case-sensitive, so capital letters sort before lower case. For example,
     * "Zeta" comes before "alpha".
     */
    private static final class VehicleComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            LibraryEntry lhs = (LibraryEntry)object1;
            LibraryEntry rhs = (LibraryEntry)object2;
            // Throws if an entry has no vehicle or the vehicle has no summary.
            return lhs.vehicle.summary.getDisplayName().compareTo(rhs.vehicle.summary.getDisplayName());
        }
    }

    public ReportVehicleListAdapter(List<LibraryEntry> items) {
        super(items, R.layout.list_header, R.layout.vehicle_list_item_small, new SectionBuilder<Identifiable, LibraryEntry>(new VehicleComparator()) {
            @Override
            public Identifiable createHeader(LibraryEntry previous, LibraryEntry next, Context context) {
                // Only the first entry has no previous entry, so a non-empty list gets exactly one
                // header, and an empty list gets none.
                Identifiable entry = null;
                if (previous == null) {
                    entry = new VehicleListHeader(context.getString(R.string.next_trip_vehicle_selection_ab_subtitle), VehicleListHeader.Assignability.ASSIGNABLE);
                }
                return entry;
            }
        }, new EntityFilter<LibraryEntry>() {
            @Override
            public List<LibraryEntry> filter(String constraint, List<LibraryEntry> items) {
                // A null or empty constraint returns the same list object, unfiltered.
                List<LibraryEntry> results = items;
                if (constraint != null && constraint.length() != 0) {
                    results = new ArrayList<LibraryEntry>();
                    // Each entry needs a non-null vehicle, summary and registration here;
                    // otherwise reading their fields throws.
                    for (LibraryEntry entry : items) {
                        // Case-insensitive match on vehicle name, vehicle number or licence plate;
                        // null fields never match.
                        boolean hit = (entry.vehicle.summary.objectName != null &&
                        entry.vehicle.summary.objectName.toLowerCase().contains(constraint.toLowerCase()));
                        hit |= (entry.vehicle.summary.objectNo != null &&
                                entry.vehicle.summary.objectNo.toLowerCase().contains(constraint.toLowerCase()));
                        hit |= (entry.vehicle.registration.licensePlateNumber != null &&
                                entry.vehicle.registration.licensePlateNumber.toLowerCase().contains(constraint.toLowerCase()));
                        if (hit) {
                            results.add(entry);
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
        LibraryEntry entry = (LibraryEntry)entity;

        // The icon comes from the vehicle's registration, at IconSize.LARGE.
        int iconId = VehicleIcons.getVehicleIcon(entry.vehicle.registration, IconSize.LARGE);
        view.setImageResource(R.id.vehicleImageView, iconId);
        view.setText(R.id.vehicleTextView, entry.vehicle.summary.getDisplayName());
        final Context context = host.getParentActivity();
        // If the licence plate is null, the row shows the not-available string, read from the host
        // activity.
        view.setTextConditional(R.id.licensePlateTextView, (entry.vehicle.registration.licensePlateNumber != null),
                entry.vehicle.registration.licensePlateNumber,
                context.getString(R.string.vehicle_list_license_plate_not_available));
    }
}
