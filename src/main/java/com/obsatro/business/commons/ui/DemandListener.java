package com.obsatro.business.commons.ui;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.TimeDirection;

/**
 EntityListAdapter demand callback.
 */
public interface DemandListener<ENTITY extends Identifiable> {

	/**
	 Requests more entities in the given TimeDirection for the specified entity.
	 @param entEntity entity to ask for
	 @param dir      demand of future or past entities
	 */
	public void onDemand(ENTITY entEntity, TimeDirection dir);

}
