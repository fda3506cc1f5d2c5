package com.obsatro.business.logbook.model;

import java.io.Serializable;

import com.obsatro.business.commons.model.SyncRecord;

/**
 * A vehicle logbook to synchronize: its number and name, its icon and its sync record.
 * Serializable so a list of them can travel in intents or bundles.
 */
public final class SyncTarget implements Serializable {

	public final String objectNo;
	public final String objectName;
	public final int iconResId;
	/**
	 * Serialization fails at runtime unless a non-null SyncRecord is Serializable too.
	 */
	public final SyncRecord syncRecord;

	/**
	 * The record parameter is stored as syncRecord; all fields are final and set only here.
	 */
	public SyncTarget(final String objectNo, final String objectName, final int iconResId, final SyncRecord record) {
		this.objectNo = objectNo;
		this.objectName = objectName;
		this.iconResId = iconResId;
		syncRecord = record;
	}
}
