package com.obsatro.business.logbook.ui;

import com.obsatro.business.commons.model.Identifiable;

/**
 * A List item with no id. 
 *
 */
public final class EmptyListItem implements Identifiable {

	public EmptyListItem() {

	}

	@Override
	public String getId() {

		// Its id is null, so callers must allow a null id.
		return null;
	}
}
