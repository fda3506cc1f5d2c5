/*
 * Base presenter for map markers: attach stores the map fragment and marker handler, and
 * subclasses decide how a marker is selected, shown in an info window and checked for being shown.
 */
package com.obsatro.business.maps.infowindow;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.maps.api.CommonMapFragment;
import com.obsatro.business.maps.api.EntityMarkerHandler;
import com.obsatro.business.maps.api.EntityMarkerOptions;

/**
 * Base class for all generic presenters for markers on Map.
 *
 * @param <ENTITY> entity
 */
public abstract class EntityMarkerPresenter<ENTITY extends Identifiable, ENTITY_MARKER_HANDLER extends EntityMarkerHandler<ENTITY>> {
	protected ENTITY_MARKER_HANDLER markerHandler;
	/**
	 * Null until attach runs.
	 */
	CommonMapFragment mapFragment;
	
	public abstract boolean select(EntityMarkerOptions<ENTITY> item);
	
	public void attach(CommonMapFragment mapFragment, EntityMarkerHandler<ENTITY> markerHandler) {
		this.mapFragment = mapFragment;
		// Unchecked cast, so a mismatched handler fails only where this field is used.
		this.markerHandler = (ENTITY_MARKER_HANDLER )markerHandler;
	}
	
	public abstract void showInfoWindow(EntityMarkerOptions<ENTITY> entityOptions);
	
	public abstract boolean isInfoWindowShown(EntityMarkerOptions<ENTITY> entityOptions);
}
