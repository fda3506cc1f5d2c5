package com.obsatro.business.logbook.ui;

import android.content.Context;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.ui.EntityFilter;
import com.obsatro.business.commons.ui.SectionBuilder;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.commons.model.IconSize;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.model.VehicleEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Vehicle picker list sorted by driver label under a single header.
 */
public final class VehicleListAdapter2 extends BaseLogbookListAdapter {

    private static final class VehicleComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            VehicleEntry b1 = (VehicleEntry)object1;
            VehicleEntry b2 = (VehicleEntry)object2;
            // Throws if a vehicle has no driver or the driver has no label.
            return b1.vehicle.driver.getLabel().compareTo(b2.vehicle.driver.getLabel());
        }
    }

    public VehicleListAdapter2(List<VehicleEntry> items) {
        super(items, R.layout.list_header, R.layout.vehicle_list_item_small, new SectionBuilder<VehicleEntry>(new VehicleComparator()) {
            @Override
            public Identifiable createHeader(VehicleEntry previous, VehicleEntry next, Context context) {
                Identifiable entry = null;
                // Only the first entry gets a header, so all vehicles share one section.
                if (previous == null) {
                    entry = new VehicleListHeader(context.getString(R.string.next_trip_vehicle_selection_ab_subtitle), VehicleListHeader.Assignability.ASSIGNABLE);
                }
                return entry;
            }
        }, new EntityFilter<VehicleEntry>() {
            @Override
            public List<VehicleEntry> filter(String constraint, List<VehicleEntry> items) {
                List<VehicleEntry> results = items;
                // A null or empty query returns the same list unfiltered.
                if (constraint != null && constraint.length() != 0) {
                    results = new ArrayList<VehicleEntry>();
                    for (VehicleEntry b : items) {
                        // Case-insensitive match on driver company, driver title or licence plate;
                        // null fields never match.
                        boolean hit = (b.vehicle.driver.company != null &&
                        b.vehicle.driver.company.toLowerCase().contains(constraint.toLowerCase()));
                        hit |= (b.vehicle.driver.title != null &&
                                b.vehicle.driver.title.toLowerCase().contains(constraint.toLowerCase()));
                        hit |= (b.vehicle.vehicleType.licensePlate != null &&
                                b.vehicle.vehicleType.licensePlate.toLowerCase().contains(constraint.toLowerCase()));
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
        view.setText2(R.id.headerTextView, vehicleHeader.label);
    }

    @Override
    public void bindRow(ViewHelper view, Identifiable entity) {
        VehicleEntry entry = (VehicleEntry)entity;

        int iconId = VehicleIcons.getVehicleIcon(entry.vehicle.vehicleType, IconSize.LARGE);
        view.setImageResource2(R.id.vehicleImageView, iconId);
        view.setText2(R.id.vehicleTextView, entry.vehicle.driver.getLabel());
        final Context context = host.getParentActivity();
        // Shows a "not available" text in place of a missing licence plate.
        view.setTextConditional(R.id.licensePlateTextView, (entry.vehicle.vehicleType.licensePlate != null),
                entry.vehicle.vehicleType.licensePlate,
                context.getString(R.string.vehicle_list_license_plate_not_available));
    }
}
