/*
 * Adapts library entries, each pairing a vehicle with an optional sync record, for a sectioned,
 * filterable list. The comparator puts entries without a sync record first and orders each group
 * by vehicle display name. The section builder then inserts a status header at the start and where
 * the sorted list moves from entries without a record to entries with one. The filter matches
 * vehicle name, plate and number. bindEntity fills each row with icon, label, plate and odometer,
 * and adds sync and confirmation indicators for entries that have a sync record.
 */
package com.obsatro.business.logbook.ui;

import android.content.Context;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.IconSize;
import com.obsatro.business.commons.ui.EntityFilter;
import com.obsatro.business.commons.ui.SectionBuilder;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.R;
import com.obsatro.business.logbook.model.LibraryEntry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A list adapter for the vehicles of the logbook library.
 */
public final class LogbookLibraryListAdapter extends BaseLogbookListAdapter {
    /**
     * Constructor that accepts the list of entities.
     *
     * @param entries
     *        list of entities
     */
    public LogbookLibraryListAdapter(final List<LibraryEntry> entries) {

        // Headers use the plain list_header layout and rows use vehicle_list_item, the same row
        // layout as VehicleListAdapter, which is why bindEntity hides the position and driver
        // fields.
        super(entries,
                Integer.valueOf(R.layout.list_header),
                R.layout.vehicle_list_item,
                new SectionBuilder<Identifiable, Identifiable>(new LibraryEntryComparator()) {
                    // Header generator for this builder.
                    @Override
                    public Identifiable createHeader(final Identifiable previousEntity,
                            final Identifiable currentEntity, final Context context) {

                        // Null means no header is placed before currentEntity.
                        Identifiable result = null;

                        LibraryEntry previous = (LibraryEntry) previousEntity;
                        LibraryEntry current = (LibraryEntry) currentEntity;
                        if (previous == null) {
                            // The comparator sorts entries without a sync record first, so "not yet
                            // added" comes before "added" and a single transition is enough.
                            if (current.syncRecord == null) {
                                result = new StatusItem(context
                                        .getString(R.string.logbook_library_not_yet_added), StatusItem.AddedState.NOT_ADDED);
                            } else {
                                result = new StatusItem(context
                                        .getString(R.string.logbook_library_added), StatusItem.AddedState.ADDED);
                            }

                        } else if (previous.syncRecord == null && current.syncRecord != null) {
                            // Emits the added header exactly where the sorted run of entries
                            // without a sync record ends; a list holding only entries with a
                            // record gets that header from the first-row branch instead.
                            result = new StatusItem(context
                                    .getString(R.string.logbook_library_added), StatusItem.AddedState.ADDED);
                        }
                        return result;
                    }
                },
                new EntityFilter<LibraryEntry>() {
                    // Filter implementation for this list adapter.
                    @Override
                    public List<LibraryEntry> filter(final String filterContraint,
                            final List<LibraryEntry> originalEntries) {

                        List<LibraryEntry> result;
                        // A null or empty constraint returns originalEntries itself, not a copy.
                        if (filterContraint == null || filterContraint.length() == 0) {
                            result = originalEntries;
                        } else {
                            result = new ArrayList<LibraryEntry>();
                            for (final LibraryEntry item : originalEntries) {
                                // Only vehicle name, plate and number are matched,
                                // case-insensitively; the sync record is not.
                                if ((item.vehicle.summary.objectName != null && item.vehicle.summary.objectName
                                        .toLowerCase().contains(filterContraint.toLowerCase()))
                                        || (item.vehicle.registration.licensePlateNumber != null
                                                && item.vehicle.registration.licensePlateNumber
                                                .toLowerCase().contains(
                                                        filterContraint.toLowerCase()))
                                        || (item.vehicle.summary.objectNo != null && item.vehicle.summary.objectNo
                                                .toLowerCase().contains(
                                                        filterContraint.toLowerCase()))) {
                                    // Each entry is added at most once even if several fields
                                    // match, because the three tests are joined with ||.
                                    result.add(item);
                                }
                            }
                        }

                        return result;
                    }
                }
        );
    }

    @Override
    public void bindEntity(final ViewHelper viewHelper, final Identifiable listItem) {


        final LibraryEntry item = (LibraryEntry) listItem;

        // The icon is chosen from the vehicle's registration at the small size.
        viewHelper.setImageResource(R.id.vehicleImageView, VehicleIcons
                .getVehicleIcon(item.vehicle.registration, IconSize.SMALL));
        viewHelper.setText(R.id.vehicleTextView, item.vehicle.getDisplayLabel());

        // The row layout also carries position and driver fields used by the vehicle selection
        // list; library rows never show them.
        viewHelper.hide(new int[] { R.id.positionTextView, R.id.driverTextView });

        viewHelper.show(R.id.addRemoveIndicatorView);
        // Entries without a sync record show only the add-style indicator background, and their
        // state views are hidden.
        if (item.syncRecord == null) {

            viewHelper.hide(new int[] { R.id.confirmedStateTextView,
                    R.id.syncStateTextView });
            viewHelper.setBackgroundResource(R.id.addRemoveIndicatorView,
                    R.drawable.background_list_item_add_selector);
        } else {

            viewHelper.show(new int[] { R.id.confirmedStateTextView, R.id.syncStateTextView });

            final Long timeSynchronized = item.syncRecord.lastSyncTimeInMs;
            final int syncBackgroundResource;
            final int syncIconResource;
            final int syncStringResource;

            // Every entry with a sync record gets the remove-style background, whatever its sync
            // state.
            syncBackgroundResource = R.drawable.background_list_item_remove_selector;

            // A sync is judged ok or too old only when a non-zero timestamp exists and synced is
            // true; a null or zero time, or synced null or false, falls through to unknown.
            if (timeSynchronized != null && timeSynchronized != 0 && item.syncRecord.synced != null
                    && item.syncRecord.synced) {
                // Synchronizations older than 12 hours are too old.
                if (timeSynchronized < (System.currentTimeMillis() - 43200000L)) {
                    // 43200000 ms is 12 h × 3600 s × 1000 ms; e.g. with now at 100,000,000 ms the
                    // cutoff is 56,800,000, so a sync at 50,000,000 is too old and one at
                    // 60,000,000 is ok.
                    syncIconResource = R.drawable.sync_state_not_ok_dummy;
                    syncStringResource = R.string.synchronisation_state_too_old;
                } else {
                    syncIconResource = R.drawable.sync_state_ok_dummy;
                    syncStringResource = R.string.synchronisation_state_ok;
                }
            } else {
                syncIconResource = R.drawable.sync_state_unknown_dummy;
                syncStringResource = R.string.synchronisation_state_unknown;
            }

            // Check confirmation state of library entries.
            final String confirmedString;
            final int confirmedStateResource;
            // Any non-null, non-zero count of unconfirmed entries selects the not-ok state.
            if (item.syncRecord.unconfirmed != null && item.syncRecord.unconfirmed != 0) {
                confirmedStateResource = R.drawable.confirmed_status_not_ok_dummy;
                // The count is passed both as the plural quantity and as the format argument, so 3
                // selects the plural form for 3 and inserts 3 into it.
                confirmedString = host.getParentActivity().getResources().
                        getQuantityString(R.plurals.confirmation_state_unconfirmed,
                                item.syncRecord.unconfirmed, item.syncRecord.unconfirmed);
            } else {
                confirmedStateResource = R.drawable.confirmed_status_ok_dummy;
                confirmedString = host.getParentActivity().
                        getString(R.string.confirmation_state_all_confirmed);
            }

            viewHelper.setTextWithDrawables(R.id.confirmedStateTextView, confirmedString,
                    confirmedStateResource, 0);
            // Set Text for synchronization state and background
            viewHelper
                    .setTextWithDrawables(R.id.syncStateTextView, host.getParentActivity().getString(syncStringResource), syncIconResource, 0);

            viewHelper.setBackgroundResource(R.id.addRemoveIndicatorView, syncBackgroundResource);
        }

        viewHelper.setTextConditional(
                R.id.licensePlateTextView,
                item.vehicle.registration.licensePlateNumber != null,
                item.vehicle.registration.licensePlateNumber,
                this.host.getParentActivity().getString(R.string.vehicle_list_license_plate_not_available)
        );
        // Java evaluates every argument before the call, so formatDecimal runs even when odometer
        // is null; the condition only decides whether its result or the not-available string is
        // shown.
        viewHelper.setTextConditional(R.id.odometerTextView, item.vehicle.summary.odometer != null,
                logbookContext.distanceUnit.formatDecimal(this.host.getParentActivity(),
                        item.vehicle.summary.odometer, 10L),
                this.host.getParentActivity().getString(R.string.vehicle_list_odometer_not_available));
    }

    @Override
    public void bindHeader(final ViewHelper viewHelper, final Identifiable headerItem) {
        // The cast relies on createHeader above producing only StatusItem headers.
        StatusItem statusItem = (StatusItem) headerItem;
        viewHelper.setText(R.id.headerTextView, statusItem.name);
    }

    /**
     * {@link java.util.Comparator} implementation for {@link LibraryEntry} objects.
     *
     */
    private static final class LibraryEntryComparator implements Comparator {
        @Override
        public int compare(final Object object1, final Object object2) {
            final LibraryEntry lhs = (LibraryEntry) object1;
            final LibraryEntry rhs = (LibraryEntry) object2;
            final int result;
            // Entries without a sync record sort before those with one; within a group they sort by
            // vehicle display name.
            if (rhs.syncRecord == null && lhs.syncRecord != null) {
                // A positive result puts lhs after rhs, so an entry with a sync record goes behind
                // one without; e.g. [added A, unadded B] sorts to [B, A].
                result = 1;
            } else if (rhs.syncRecord != null && lhs.syncRecord == null) {
                result = -1;
            } else {
                // Within the same group, display names are compared with String.compareTo, which
                // is case-sensitive.
                result = lhs.vehicle.summary.getDisplayName().compareTo(rhs.vehicle.summary.getDisplayName());
            }
            return result;
        }
    }
}
