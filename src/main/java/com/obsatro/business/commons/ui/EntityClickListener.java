package com.obsatro.business.commons.ui;

import com.obsatro.business.commons.model.Identifiable;

/** common entity click callback for list item click events */
public interface EntityClickListener<ENTITY extends Identifiable> {

	/** click event */
	public void onEntityClicked(ENTITY entity);

}
