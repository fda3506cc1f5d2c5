/*
 * Enumerates confirmation states, each exposing its string code through getId; UNKNOWN carries a
 * null code.
 */
package com.obsatro.business.commons.model;

public enum ConfirmationState implements Identifiable {
	CONFIRMED("1"), UNCONFIRMED("2"), UNKNOWN(null);

	public final String code;

	private ConfirmationState(final String code) {
		this.code = code;
	}

	@Override
	public String getId() {
		return code;
	}
};
