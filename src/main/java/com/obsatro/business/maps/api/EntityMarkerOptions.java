package com.obsatro.business.maps.api;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.a_2;
import com.obsatro.business.commons.model.GeoPoint;
import com.obsatro.business.commons.model.Identifiable;

/**
 * Encapsulate's markerOptions of entity.
 *
 * @param <ENTITY> Identifiable entity property.
 */
public class EntityMarkerOptions<ENTITY extends Identifiable> {
	/**
	 * Position of the marker.
	 */
	public final GeoPoint position;
	public final ENTITY entity;
	/**
	 * contains entity id & custom qualifier.
	 */
	public final String id;
	/**
	 * Custom qualifier to allow showing multiple markers with same entity id.
	 */
	public final String customQualifier;
	/**
	 * Reference to googleMarker created from markerOptions initialisation.
	 */
	private Marker marker;
	
	/**
	 * Options used to create the map marker.
	 */
	final MarkerOptions markerOptions;
	
	public EntityMarkerOptions(ENTITY entity, GeoPoint position) {
		this(entity, position, "");
	}
	
	public EntityMarkerOptions(ENTITY entity, GeoPoint position, a_2 icon) {
		this(entity, position, icon, "");
	}
	
	public EntityMarkerOptions(ENTITY entity, GeoPoint position, a_2 icon, float anchorU,
	                           float anchorV) {
		this(entity, position, icon, anchorU, anchorV, "");
	}
	
	public EntityMarkerOptions(ENTITY entity, GeoPoint position, a_2 icon, float anchorU,
	                           float anchorV, String customQualifier) {
		this(entity, position, icon, customQualifier);
		markerOptions.f = anchorU;
		markerOptions.g = anchorV;
	}
	public EntityMarkerOptions(ENTITY entity, GeoPoint position, a_2 icon,
	                           String customQualifier) {
		this(entity, position, customQualifier);
		markerOptions.e = icon;
	}
	public EntityMarkerOptions(ENTITY entity, GeoPoint position, String customQualifier) {
		this.entity = entity;
		this.position = position;
		this.customQualifier = customQualifier;
		// With an entity id of 12 and qualifier "b" the id is "12b"; the empty default keeps the
		// id equal to the entity id.
		this.id = entity.getId() + customQualifier;
		
		this.markerOptions = new MarkerOptions();
		this.markerOptions.b = new LatLng(position.latitude, position.longitude);
		// The marker id is the lookup key the handler uses to find these options from a clicked
		// marker.
		this.markerOptions.c_3 = id;
	}
	
	public Marker getMarker() {
		return marker;
	}
	
	/**
	 * Package-private so only the handler in this package can attach the created marker.
	 */
	void setMarker(Marker marker) {
		this.marker = marker;
	}
}
