/*
 * Enumerates trip purposes with their string codes, returned by getId; UNKNOWN has a null code.
 */
package com.obsatro.business.commons.model;

public enum TripPurpose implements Identifiable {
	PRIVATE("1"), BUSINESS("2"), COMMUTE("3"), UNKNOWN(null);

	public final String code;

	private TripPurpose(final String code) {
		this.code = code;
	}

	@Override
	public String getId() {
		return code;
	}
};
