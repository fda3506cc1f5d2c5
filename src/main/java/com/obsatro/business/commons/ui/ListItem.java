package com.obsatro.business.commons.ui;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.TimeDirection;

/**
 List layout representation, either header or only entity.
 */
public final class ListItem<HEADER extends Identifiable, ENTITY extends Identifiable> {

	/** header, date, separator entity */
	public final HEADER header;

	/** business entity */
	public final ENTITY entity;

	/**
	 * Non-null marks the row where more data is demanded in this direction.
	 */
	public TimeDirection rangeType;

	public ListItem(HEADER header, ENTITY entity) {
		this.header = header;
		this.entity = entity;
		rangeType = null;
	}

	@Override
	public final String toString() {
		return "ListItem{header=" + header + ", entity=" + entity + '}';
	}

}
