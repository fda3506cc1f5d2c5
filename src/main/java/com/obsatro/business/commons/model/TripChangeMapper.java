/*
 * Converts a RowReader row into a TripChange, copying each ChangeColumn into its matching field
 * and resolving the old and new log flags to TripPurpose constants through RowReader.getEnum.
 */
package com.obsatro.business.commons.model;

import com.obsatro.business.commons.model.TripChange.ChangeColumn;
import com.obsatro.business.commons.tasks.Converter;
import com.obsatro.business.commons.tasks.RowReader;

public final class TripChangeMapper implements Converter {

	@Override
	public Object convert(RowReader values) {
		final TripChange change = new TripChange();

		change.logCommentNew = values.getString(ChangeColumn.logcommentnew);
		change.logCommentOld = values.getString(ChangeColumn.logcommentold);
		change.logContactNew = values.getString(ChangeColumn.logcontactnew);
		change.logContactOld = values.getString(ChangeColumn.logcontactold);
		// An unmatched or missing flag string is resolved by EnumUtils.fromName inside getEnum;
		// the result is stored as returned.
		change.logFlagNew = values.getEnum(ChangeColumn.logflagnew, TripPurpose.class);
		change.logFlagOld = values.getEnum(ChangeColumn.logflagold, TripPurpose.class);
		
		change.modifiedBy = values.getString(ChangeColumn.modifiedby);
		// modifiedOn must be read before the next line, because getTimeInMillis parses it as an
		// RFC 3339 text time when modifiedon_in_ms is null.
		change.modifiedOn = values.getString(ChangeColumn.modifiedon);
		change.modifiedOnInMs = values.getTimeInMillis(ChangeColumn.modifiedon_in_ms, change.modifiedOn);
		change.objectName = values.getString(ChangeColumn.objectname);
		change.objectNo = values.getString(ChangeColumn.objectno);
		change.objectUid = values.getString(ChangeColumn.objectuid);
		change.logPurposeNew = values.getString(ChangeColumn.logpurposenew);
		change.logPurposeOld = values.getString(ChangeColumn.logpurposeold);
		change.reason = values.getString(ChangeColumn.reason);
		change.tripId = values.getString(ChangeColumn.tripid);

		return change;
	}

}
