/*
 * Adapts a list of Driver objects for a sectioned, filterable list. The section builder sorts
 * drivers by display name and puts one header before the first row, the filter narrows rows by
 * display name, and the bind methods fill the header and each row. Each driver row shows its
 * number in bold, followed by its name.
 */
package com.obsatro.business.logbook.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.obsatro.business.commons.model.Driver;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.ui.EntityFilter;
import com.obsatro.business.commons.ui.SectionBuilder;
import com.obsatro.business.commons.util.ViewHelper;
import com.obsatro.business.logbook.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class DriverListAdapter extends BaseLogbookListAdapter {

	/**
	 * {@link java.util.Comparator} implementation for {@link com.obsatro.business.commons.model.Driver} objects.
	 */
	private static final class DriverComparator implements Comparator {

		private DriverComparator() {

		}

		@Override
		public int compare(final Object lhs, final Object rhs) {
			final Driver lhsDriver = (Driver) lhs;
			final Driver rhsDriver = (Driver) rhs;
			// Ordering depends only on getDisplayName through String.compareTo, so it is
			// case-sensitive and uppercase letters sort before lowercase ones.
			return lhsDriver.getDisplayName().compareTo(rhsDriver.getDisplayName());
		}
	}

	public DriverListAdapter(final List<Driver> driversList) {

		// Uses the two-line header layout because bindHeader fills both a header text and a
		// secondary header text.
		super(driversList, Integer.valueOf(R.layout.list_header_two_lines),
				R.layout.driver_list_item, new SectionBuilder<Identifiable, Identifiable>(
						new DriverComparator()) {
					@Override
					public Identifiable createHeader(
							final Identifiable previousItem,
							final Identifiable currentItem, final Context context) {
						Identifiable result = null;
						final Driver previousDriver = (Driver) previousItem;
						// Only the first row, which has no previous driver, gets a header (an
						// EmptyListItem); every later call returns null, so the list has a single
						// section.
						if (previousDriver == null) {
							result = new EmptyListItem();
						}
						return result;
					}
				}, new EntityFilter<Driver>() {
					@Override
					public List<Driver> filter(final String filterConstraint,
							final List<Driver> originalEntries) {
						final List<Driver> result;
						if (filterConstraint == null
								|| filterConstraint.length() == 0) {
							// A null or empty constraint returns the original list itself rather
							// than a copy.
							result = originalEntries;
						} else {
							result = new ArrayList<Driver>();
							for (final Driver driver : originalEntries) {
								// Both sides are lowercased, so this is a case-insensitive
								// substring test; e.g. the constraint "an" keeps a driver shown as
								// "Anna".
								if (driver
										.getDisplayName()
										.toLowerCase()
										.contains(filterConstraint.toLowerCase())) {
									result.add(driver);
								}
							}
						}
						return result;
					}

				});

	}

	@Override
	public void bindHeader(final ViewHelper viewHelper, final Identifiable headerItem) {
		viewHelper
				.setText(
						R.id.headerTextView,
						this.host.getParentActivity()
								.getString(
										R.string.next_trip_vehicle_selection_driver_missing_title));
		viewHelper
				.setText(
						R.id.secondaryHeaderTextView,
						this.host.getParentActivity()
								.getString(
										R.string.next_trip_vehicle_selection_driver_missing_message));
	}

	@Override
	public void bindEntity(final ViewHelper viewHelper, final Identifiable listItem) {
		final Driver driver = (Driver) listItem;
		final String driverNr = driver.driverNo;
		final String displayName = driver.name;
		// For driverNo "17" and name "Ann" this builds "17 Ann"; the span below covers indices 0
		// to 2, so only "17" is bold.
		final SpannableStringBuilder mixedString = new SpannableStringBuilder(driverNr + " " + displayName);
		final StyleSpan bold = new StyleSpan(Typeface.BOLD);
		mixedString.setSpan(bold, 0, driverNr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHelper.setText(R.id.driverTextView, mixedString);
	}
}
