/*
 * Vehicle summary plus optional registration and logbook details, identified by summary.objectUid.
 * getDisplayLabel and styleLabel build a label whose first part is bold.
 */
package com.obsatro.business.logbook.model;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.ObjectSummary;
import com.obsatro.business.commons.model.VehicleDetails;
import com.obsatro.business.commons.model.VehicleLogbookInfo;

public final class VehicleInfo implements Identifiable {
	
	public final ObjectSummary summary;
	/**
	 * May be null.
	 */
	public final VehicleDetails registration;
	public final VehicleLogbookInfo logbookInfo;
	
	public VehicleInfo(final ObjectSummary summary, final VehicleDetails registration, final VehicleLogbookInfo logbookInfo) {
		super();
		this.summary = summary;
		this.registration = registration;
		this.logbookInfo = logbookInfo;
	}

	@Override
	public String getId() {
		return summary.objectUid;
	}
	
	public CharSequence getDisplayLabel() {
		// Passes objectNo as the bold first part and objectName as the plain second part.
		return styleLabel(summary.objectNo, summary.objectName);
	}
	
	public static CharSequence styleLabel(final String name, final String licensePlate) {
		// Joins the two parts with a space. A null second part appears as the text "null" through
		// string concatenation.
		SpannableStringBuilder spannable = new SpannableStringBuilder(name + " " + licensePlate);
		// The bold span covers only the first part. For name "12" and second part "AB", the text
		// is "12 AB" and indices 0 to 2 are bold. A null name throws on length().
		spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}
	
}
