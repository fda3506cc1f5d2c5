/*
 * Holds a contact's id and display name; getId returns the id field.
 */
package com.obsatro.business.commons.model;

public final class Contact implements Identifiable {

	public String id;
	public String displayName;

	@Override
	public String getId() {
		return id;
	}

}
