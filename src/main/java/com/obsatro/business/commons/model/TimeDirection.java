/*
 * Lists the time directions: future, past, or either.
 */
package com.obsatro.business.commons.model;

public enum TimeDirection {
	FUTURE, PAST, PAST_OR_FUTURE
}
