/*
 * Converts a RowReader row into a SyncRecord, or into null when the row has no objectuid; convert
 * delegates to the static readSyncRecord so both entry points behave the same.
 */
package com.obsatro.business.commons.model;

import com.obsatro.business.commons.model.SyncRecord.SyncColumn;
import com.obsatro.business.commons.tasks.Converter;
import com.obsatro.business.commons.tasks.RowReader;

public final class SyncRecordMapper implements Converter {

	public static SyncRecord readSyncRecord(final RowReader values) {
		final String objectUid = values.getString(SyncColumn.objectuid);
		// A row without objectuid yields no record at all, so callers of convert must expect null
		// results.
		if (objectUid == null) {
			return null;
		}
		else {
			final SyncRecord record = new SyncRecord();
			record.objectUid = objectUid;
			record.lastSyncTimeInMs = values.getLong(SyncColumn.lastSyncTimeInMs);
			record.created = values.getLong(SyncColumn.created);
			final Integer synced = values.getInteger(SyncColumn.synced);
			// Only the integer 1 counts as synced; null, 0 or any other value gives false, so
			// synced is never null here.
			record.synced = synced != null && synced.intValue() == 1;
			return record;
		}
	}

	@Override
	public Object convert(final RowReader values) {
		return readSyncRecord(values);
	}

}
