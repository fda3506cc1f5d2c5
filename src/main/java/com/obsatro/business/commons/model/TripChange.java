/*
 * Holds one recorded edit to a trip: the affected object, the old and new log flag, purpose,
 * contact and comment, who made the change, when, and the reason. ChangeColumn lists the column
 * names TripChangeMapper reads each field from.
 */
package com.obsatro.business.commons.model;

public final class TripChange extends BaseEntity {
	
	public String tripId;

	public String objectUid;
	public String objectNo;
	public String objectName;

	public TripPurpose logFlagOld;
	public String logPurposeOld;
	public String logContactOld;
	public String logCommentOld;

	public TripPurpose logFlagNew;
	public String logPurposeNew;
	public String logContactNew;
	public String logCommentNew;

	public String modifiedOn;
	public Long modifiedOnInMs;
	public String modifiedBy;

	public String reason;
	
	
	public static enum ChangeColumn implements AllColumns {
		tripid, objectuid, objectno, objectname, logpurposeold, logcontactold, logcommentold,
		logflagold, logpurposenew, logcontactnew, logcommentnew, logflagnew, modifiedon,
		modifiedon_in_ms, modifiedby, reason
	};
	
	
}
