/*
 * Serializable holder for a person's secondary and primary name parts, both plain public strings.
 */
package com.obsatro.business.commons.model;

import java.io.Serializable;

public final class PersonName implements Serializable {

	public String secondary;
	public String primary;

}
