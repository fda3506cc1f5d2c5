/*
 * Adapts ManualEntry vehicles for the vehicle selection list, split into an available and an
 * unavailable section. The comparator orders entries whose driver is set and not manually assigned
 * after all others, and sorts each group by display name. The section builder adds a header at the
 * first row and where isManual changes from true to false. The filter searches five text fields,
 * and bindEntity fills icon, label, position, driver, plate and odometer while hiding the library
 * sync views.
 */
package com.obsatro.business.logbook.ui;

import android.content.Context;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.ManualAssignment;
import com.obsatro.business.commons.model.IconSize;
import com.obsatro.business.commons.ui.EntityFilter;
import com.obsatro.business.commons.ui.SectionBuilder;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.model.ManualEntry;
import com.obsatro.business.logbook.model.VehicleInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class VehicleListAdapter extends BaseLogbookListAdapter {
    private static final class ManualEntryComparator implements Comparator {
        private ManualEntryComparator() {

        }

        @Override
        public int compare(final Object objLhs, final Object objRhs) {

            ManualEntry lhs = (ManualEntry) objLhs;
            ManualEntry rhs = (ManualEntry) objRhs;

            int result;
            // lhs falls in the later group when it has a driver whose assignment is not MANUAL; a
            // null driver or a MANUAL one keeps it in the earlier group.
            if (lhs.driver != null && lhs.driver.manualAssignment != ManualAssignment.MANUAL) {
                if (rhs.driver != null && rhs.driver.manualAssignment != ManualAssignment.MANUAL) {
                    result = lhs.summary.getDisplayName().compareTo(rhs.summary.getDisplayName());
                } else {
                    // Only lhs is in the later group, so it sorts after rhs; e.g. lhs with a
                    // non-MANUAL driver and rhs with a null driver give 1.
                    result = 1;
                }
            } else if (rhs.driver != null && rhs.driver.manualAssignment != ManualAssignment.MANUAL) {
                // The mirror case: only rhs is in the later group, so lhs comes first.
                result = -1;
            } else {
                // Both entries are in the earlier group, and names compare case-sensitively as in
                // the other branch.
                result = lhs.summary.getDisplayName().compareTo(rhs.summary.getDisplayName());
            }
            return result;
        }
    }

    public VehicleListAdapter(final List<ManualEntry> vehicleInfoList) {

        super(vehicleInfoList,
                Integer.valueOf(R.layout.list_header),
                R.layout.vehicle_list_item,
                new SectionBuilder<Identifiable, Identifiable>(new ManualEntryComparator()) {
                    // Header generator for this builder.
                    @Override
                    public Identifiable createHeader(final Identifiable previousEntity,
                            final Identifiable currentEntity, final Context context) {
                        // Null means no header is placed before currentEntity.
                        Identifiable result = null;

                        ManualEntry previous = (ManualEntry) previousEntity;
                        ManualEntry current = (ManualEntry) currentEntity;
                        if (previous == null) {
                            // The first header depends on the first sorted entry: available when
                            // it is manual, otherwise unavailable, so a list with no manual
                            // entries gets only the unavailable header.
                            if (current.isManual()) {
                                result =
                                        new VehicleListHeader(context
                                                .getString(R.string.next_trip_vehicle_selection_available_vehicles),
                                                VehicleListHeader.Assignability.ASSIGNABLE);
                            } else {
                                result =
                                        new VehicleListHeader(context
                                                .getString(R.string.next_trip_vehicle_selection_unavailable_vehicles),
                                                VehicleListHeader.Assignability.NOT_ASSIGNABLE);
                            }
                        } else if (previous.isManual() && !current.isManual()) {
                            // A second header appears only on the change from a manual to a
                            // non-manual entry; the reverse change adds no header.
                            result =
                                    new VehicleListHeader(context
                                            .getString(R.string.next_trip_vehicle_selection_unavailable_vehicles),
                                            VehicleListHeader.Assignability.NOT_ASSIGNABLE);
                        }

                        return result;
                    }
                },
                new EntityFilter<ManualEntry>() {
                    // Filter implementation for this list adapter.
                    @Override
                    public List<ManualEntry> filter(final String filterContraint,
                            final List<ManualEntry> originalEntries) {
                        List<ManualEntry> result;

                        if (filterContraint == null || filterContraint.length() == 0) {
                            // A null or empty constraint returns originalEntries itself, not a
                            // copy.
                            result = originalEntries;
                        } else {
                            result = new ArrayList<ManualEntry>();
                            for (final ManualEntry item : originalEntries) {
                                // Matches vehicle name, number, plate, driver and driver name
                                // case-insensitively, skipping null fields; e.g. the constraint
                                // "ab" keeps an entry whose driver name contains "Ab".
                                if ((item.summary.objectName != null && item.summary.objectName
                                        .toLowerCase().contains(filterContraint.toLowerCase()))
                                        || (item.summary.objectNo != null && item.summary.objectNo
                                                .toLowerCase()
                                                .contains(filterContraint.toLowerCase()))
                                        || (item.registration.licensePlateNumber != null && item.registration.licensePlateNumber
                                                .toLowerCase().contains(
                                                        filterContraint.toLowerCase()))
                                        || (item.summary.driver != null && item.summary.driver
                                                .toLowerCase().contains(filterContraint.toLowerCase()))
                                        || (item.summary.driverName != null && item.summary.driverName
                                                .toLowerCase().contains(
                                                        filterContraint.toLowerCase()))
                                ) {
                                    result.add(item);
                                }
                            }
                        }

                        return result;
                    }
                });
    }

    @Override
    public void bindEntity(final ViewHelper viewHelper, final Identifiable listItem) {
        ManualEntry item = (ManualEntry) listItem;
        viewHelper.setImageResource(R.id.vehicleImageView,
                VehicleIcons.getVehicleIcon(item.registration, IconSize.SMALL));
        // The label is built by VehicleInfo.styleLabel from the vehicle number and name.
        viewHelper
                .setText(R.id.vehicleTextView,
                        VehicleInfo.styleLabel(item.summary.objectNo, item.summary.objectName));

        // The sync and confirmation views in the shared row layout belong to the library list and
        // stay hidden here.
        viewHelper.hide(new int[] { R.id.confirmedStateTextView, R.id.syncStateTextView });

        viewHelper.setTextConditional(R.id.positionTextView, item.summary.posText != null,
                item.summary.posText,
                this.host.getParentActivity().getString(R.string.vehicle_list_position_not_available));
        // Shows "driver - driverName", or only the driver when there is no name.
        viewHelper.setTextConditional(R.id.driverTextView, item.summary.driver != null, item.summary.driver
                + (item.summary.driverName != null ? " - " + item.summary.driverName : ""),
                this.host.getParentActivity().getString(R.string.vehicle_list_driver_not_assigned));

        viewHelper.setTextConditional(R.id.licensePlateTextView, item.registration.licensePlateNumber != null,
                item.registration.licensePlateNumber,
                this.host.getParentActivity().getString(R.string.vehicle_list_license_plate_not_available));

        // Arguments are evaluated before the call, so formatDecimal runs even when odometer is
        // null; the condition only selects which text is shown.
        viewHelper.setTextConditional(R.id.odometerTextView, item.summary.odometer != null,
                logbookContext.distanceUnit.formatDecimal(this.host.getParentActivity(),
                        item.summary.odometer, 10L),
                this.host.getParentActivity().getString(R.string.vehicle_list_odometer_not_available));
    }

    @Override
    public void bindHeader(final ViewHelper viewHelper, final Identifiable headerItem) {

        // The cast relies on createHeader producing only VehicleListHeader items.
        VehicleListHeader header = (VehicleListHeader) headerItem;

        viewHelper.setText(R.id.headerTextView, header.label);
    }
}
