/*
 * Receives the ListItem of an entity row clicked in EntityListAdapter.
 */
package com.obsatro.business.commons.ui;

import com.obsatro.business.commons.model.Identifiable;

public interface RowClickListener<HEADER extends Identifiable, ENTITY extends Identifiable> {

	public void onRowClicked(ListItem<HEADER, ENTITY> clickedItem);

}
