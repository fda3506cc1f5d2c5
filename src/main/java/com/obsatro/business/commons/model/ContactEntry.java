/*
 * Pairs a Contact with a PersonName and renders a readable label from whichever parts are present.
 */
package com.obsatro.business.commons.model;

public final class ContactEntry implements Identifiable {

	public Contact contact;
	public PersonName name;

	public ContactEntry(final Contact contact, final PersonName name) {
		this.contact = contact;
		this.name = name;
	}

	@Override
	public String getId() {
		return contact.id;
	}

	public String getDisplayName() {
		return contact != null ? contact.displayName : null;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		if (contact != null && contact.displayName != null && !contact.displayName.isEmpty()) {
			sb.append(contact.displayName);
		}
		if (name != null) {
			if (name.secondary != null && !name.secondary.isEmpty()) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(name.secondary);
			}

			if (name.primary != null && !name.primary.isEmpty()) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(name.primary);
			}
		}

		return sb.toString();
	}

}
