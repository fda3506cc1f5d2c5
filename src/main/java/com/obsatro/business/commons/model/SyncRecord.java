/*
 * Serializable sync bookkeeping for one object, identified by objectUid through getId; SyncColumn
 * names the columns its mapper reads.
 */
package com.obsatro.business.commons.model;

import java.io.Serializable;

public final class SyncRecord implements Identifiable, Serializable {

	/**
	 * Plain column names; this enum does not implement AllColumns.
	 */
	public static enum SyncColumn {
		objectuid, lastSyncTimeInMs, unconfirmed, synced, created
	};

	public String objectUid;
	public Long lastSyncTimeInMs;
	public Integer unconfirmed;
	public Boolean synced;
	public Long created;

	public SyncRecord() {
	}

	/**
	 * Leaves lastSyncTimeInMs, unconfirmed and synced null.
	 */
	public SyncRecord(final String objectUid, final Long created) {
		this.objectUid = objectUid;
		this.created = created;
	}

	@Override
	public String getId() {
		return objectUid;
	}

}
