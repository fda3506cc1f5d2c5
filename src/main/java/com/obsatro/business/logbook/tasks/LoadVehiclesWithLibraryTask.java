package com.obsatro.business.logbook.tasks;

import java.util.List;

import com.obsatro.business.logbook.database.TripTable;
import com.obsatro.business.logbook.model.LibraryEntry;

/**
 * Loads all entries and refreshes the unconfirmed count of each entry's sync record.
 */
public class LoadVehiclesWithLibraryTask extends LogbookTask {
    /**
     * May be null; it is only passed into the count query.
     */
    private final String driverNo;

    public LoadVehiclesWithLibraryTask(String driverNo) {
		this.driverNo = driverNo;
	}
    
	@Override
	protected final Object doInBackground() {
		// Counts are written into the loaded sync records themselves, so the returned list
		// carries the refreshed values.
		final List<LibraryEntry> entries = ((LogbookAppService) service).database.vehicleTable.findLatestEntries();
		
		for (LibraryEntry entry : entries) {
			// Entries without a sync record are returned unchanged.
			if (entry.syncRecord != null) {
		        // The count query is bound to the record's uid, its created time as a decimal
		        // string and the driver number, in that order.
		        entry.syncRecord.unconfirmed = ((LogbookAppService) service).database.tripTable.count(TripTable.COUNT_UNMODIFIED_BY_DRIVER, entry.syncRecord.objectUid, String.valueOf(entry.syncRecord.created), driverNo);
			}
		}
		
		return entries;
	}
}
