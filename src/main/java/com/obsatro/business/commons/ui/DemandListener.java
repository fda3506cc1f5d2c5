package com.obsatro.business.commons.ui;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.TimeDirection;

/**
 EntityListAdapter demand callback.
 */
public interface DemandListener<ENTITY extends Identifiable> {

	/**
	 Requests more entities in the given TimeDirection for the specified entity.
	 @param entity    entity to ask for
	 @param direction demand of future or past entities
	 */
	public void onDemand(ENTITY entity, TimeDirection direction);

}
