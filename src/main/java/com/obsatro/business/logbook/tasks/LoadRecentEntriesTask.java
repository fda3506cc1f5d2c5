/*
 * Builds a LogbookSummary for a trip from past trips that end near its end point. setSelection
 * creates a LogbookEntryCollector that readNearbyTrips fills with entries and a best entry; the
 * no-argument constructor leaves both unset, so setSelection must be called before the task runs.
 * The entries are weighted toward the best entry's mode, sorted, and walked once to keep the first
 * five distinct contacts and purposes. When the trip was modified, has no end coordinate or no
 * driver is selected, the summary is returned with nothing added.
 */
package com.obsatro.business.logbook.tasks;

import java.text.CollationKey;
import java.text.Collator;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import com.obsatro.business.commons.model.TripEntry;
import com.obsatro.business.commons.model.TripPurpose;
import com.obsatro.business.commons.tasks.Task;
import com.obsatro.business.commons.util.GeoUtils;
import com.obsatro.business.logbook.LogbookContext;
import com.obsatro.business.logbook.model.LogbookMeasurement;
import com.obsatro.business.logbook.model.LogbookSummary;

/**
 * Collects past entries near a trip's end point and keeps up to five distinct recent contacts and
 * purposes, plus a suggested mode.
 */
public class LoadRecentEntriesTask extends Task {

    private static final String TAG = LoadRecentEntriesTask.class.getName();

    private LogbookEntryCollector collector;
    private LogbookContext state;
    private TripEntry selection;

    public LoadRecentEntriesTask() {
        // no-op
    }

    public LoadRecentEntriesTask(TripEntry selection) {
        setSelection(selection);
    }

    /**
     * Replaces the selection and its collector together, so the collector always reads the current
     * trip.
     */
    final void setSelection(TripEntry selection) {
        this.selection = selection;
        this.collector = new LogbookEntryCollector(this.selection, this);
    }

    @Override
    protected final Object doInBackground() {
        this.state = new LogbookContext(service);
        long startedNanos = System.nanoTime();

        LogbookSummary summary = new LogbookSummary(selection.tripId);
        final boolean canUseRecent = !selection.isModified() && selection.endCoordinate != null
                && state.driverNo != null;

        if (canUseRecent) {
            GeoUtils.Bounds latLngBounds = GeoUtils.computeBounds(selection.endCoordinate);

            long queryStartedAt = System.nanoTime();

            ((LogbookAppService) service).database.tripTable.readNearbyTrips(collector,
                    selection.objectUid, state.driverNo, selection.tripId,
                    latLngBounds.lowerBound.latMicro, latLngBounds.lowerBound.lonMicro,
                    latLngBounds.upperBound.latMicro, latLngBounds.upperBound.lonMicro,
                    latLngBounds.intersectsMeridian);

            LinkedList<LogbookMeasurement> recentEntries = collector.entries;

            // bestEntry is read only when the query produced at least one entry.
            if (collector.entries.size() > 0) {
                LinkedHashMap<CollationKey, LogbookMeasurement> recentContacts =
                        new LinkedHashMap<CollationKey, LogbookMeasurement>(5);
                LinkedHashMap<CollationKey, LogbookMeasurement> recentPurposes =
                        new LinkedHashMap<CollationKey, LogbookMeasurement>(5);

                TripPurpose mode = collector.bestEntry.mode;

                LogbookMeasurement entry = null;
                for (Iterator<LogbookMeasurement> iterator = recentEntries.iterator();
                     iterator.hasNext(); ) {
                    entry = iterator.next();
                    // Entries matching the mode of the best-rated entry get one point added to
                    // their accuracy, so the sort below ranks them first.
                    if (entry.mode == mode) {
                        entry.accuracy = entry.accuracy + 1;
                    }
                }
                // recentEntries is the collector's own list, so the sort reorders
                // collector.entries in place.
                Collections.sort(recentEntries);

                Collator collator = Collator.getInstance();
                // At primary strength, keys ignore case and accent differences, so "Smith" and
                // "smith" fill a single slot.
                collator.setStrength(Collator.PRIMARY);

                boolean contactsComplete = false;
                boolean purposesComplete = false;
                for (Iterator<LogbookMeasurement> iterator = recentEntries.iterator();
                     iterator.hasNext() && !(contactsComplete && purposesComplete); ) {
                    entry = iterator.next();
                    // For a BUSINESS mode an entry without a contact is skipped; for other modes a
                    // missing contact is keyed as a single space, so every missing contact shares
                    // one slot.
                    if (!contactsComplete && (entry.contact != null || mode
                            != TripPurpose.BUSINESS)) {
                        String contact = entry.contact != null ? entry.contact.trim() : " ";
                        CollationKey binary = collator.getCollationKey(contact);
                        // The first entry for a key wins, so the higher-ranked entry after sorting
                        // is kept; LinkedHashMap keeps the ranked order.
                        if (!recentContacts.containsKey(binary)) {
                            recentContacts.put(binary, entry);
                        }
                        // A duplicate key adds nothing, so only distinct contacts count toward the
                        // five.
                        contactsComplete = recentContacts.size() == 5;
                    }

                    // Purposes follow the same rules as contacts, with their own count of five.
                    if (!purposesComplete && (entry.purpose != null || mode
                            != TripPurpose.BUSINESS)) {
                        String purpose = entry.purpose != null ? entry.purpose.trim() : " ";
                        CollationKey binary = collator.getCollationKey(purpose);
                        if (!recentPurposes.containsKey(binary)) {
                            recentPurposes.put(binary, entry);
                        }
                        purposesComplete = recentPurposes.size() == 5;
                    }
                }

                // A mode equal to the trip's current flag suggests nothing new, so it is left
                // null.
                summary.mode = (mode != selection.logFlag) ? mode : null;
                summary.addPurposes(recentPurposes.values());
                summary.addContacts(recentContacts.values());
            }
        }
        long finishedAt = System.nanoTime();
        // Without qualifying entries this carries only the trip id.
        return summary;
    }

    /**
     * Only delegates to the base check; final keeps subclasses from changing it.
     */
    @Override
    protected final void checkCancelled() {
        super.checkCancelled();
    }

}
