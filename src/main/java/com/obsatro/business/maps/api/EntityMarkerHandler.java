package com.obsatro.business.maps.api;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.a.x;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.c$1;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.e;
import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.PositionFix;
import com.obsatro.business.maps.infowindow.EntityMarkerPresenter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Takes care of markers on Maps for an entity.
 *
 * @param <ENTITY> entity
 */
public class EntityMarkerHandler<ENTITY extends Identifiable> implements c.e {
	/**
	 * Tag used to identify parameters which store the last selected marker.
	 */
	protected static final String LAST_SELECTED_MARKER = EntityMarkerHandler.class.getName() + ".lastSelectedMarker";
	
	/**
	 * helps looking up markers in the list
	 */
	protected HashMap<String, Integer> idIndexMap = new HashMap<String, Integer>();
	/**
	 * List of all markerOptions for Custom use.
	 */
	protected ArrayList<EntityMarkerOptions<ENTITY>> entityMarkerOptionsList = new ArrayList<EntityMarkerOptions<ENTITY>>();
	/**
	 * Index of last marker to be selected.
	 */
	protected int lastMarkerIndex = -1;
	/**
	 * Positions of the plotted paths.
	 */
	protected ArrayList<ArrayList<LatLng>> tracks = new ArrayList<ArrayList<LatLng>>();
	/**
	 * Shared Instance of CommonMapFragment to be used across concrete android implementation.
	 */
	protected CommonMapFragment mapFragment;
	/**
	 * Shared Instance of Marker Presenter instance.
	 */
	protected final EntityMarkerPresenter<ENTITY, ?> markerInfoPresenter;
	
	/**
	 * Needs getGoogleMap() to return a map; creating a handler before onMapLayout fails with a
	 * null map.
	 */
	public EntityMarkerHandler(CommonMapFragment mapFragment, EntityMarkerPresenter<ENTITY, ?> markerInfoPresenter) {
		super();
		this.mapFragment = mapFragment;
		// Register this handler as the map's marker click listener.
		c googleMap = this.mapFragment.getGoogleMap();
		try {
			// This reference is never null, so this handler always becomes the map's marker click
			// listener.
			if (this == null) {
				googleMap.a.a((x) null);
			} else {
				googleMap.a.a(new c$1(googleMap, this));
			}
		} catch (RemoteException ex) {
			throw new e(ex);
		}
		this.markerInfoPresenter = markerInfoPresenter;
		// attach() receives a handler still inside its constructor, so it sees fields set above
		// only.
		this.markerInfoPresenter.attach(mapFragment, this);
	}
	
	/**
	 * This method must be used to add markers on map. It adds default options to the entityMarker.
	 *
	 * @param entityMarkerOptions: custom markerOptions that must be used to add a marker.
	 */
	public void addMarker(EntityMarkerOptions<ENTITY> entityMarkerOptions) {
		/**
		 * add entityMarker to the map.
		 */
		entityMarkerOptions.setMarker(mapFragment.getGoogleMap().a(entityMarkerOptions.markerOptions));
		
		/**
		 * Remember the marker's index by its id.
		 */
		idIndexMap.put(entityMarkerOptions.id, entityMarkerOptionsList.size());
		entityMarkerOptionsList.add(entityMarkerOptions);
	}
	
	/**
	 * Defaults geodesic property to false.
	 *
	 * @param positionFixes      PositionFix to plot on Map.
	 * @param pathColour         Colour of the path between PositionFix.
	 * @param pathStandardRadius Standard PositionFix radius.
	 */
	public void addPath(Collection<PositionFix> positionFixes, final int pathColour,
	                    final int pathStandardRadius) {
		addPath(positionFixes, pathColour, pathStandardRadius, false);
	}
	
	/**
	 * Plots the path between consecutive PositionFixes on Map.
	 *
	 * @param positionFixes      PositionFix to plot on Map.
	 * @param pathColour         Colour of the path between PositionFix.
	 * @param pathStandardRadius Standard PositionFix radius.
	 * @param geodesic           whether to set mode to geodesic or not.
	 */
	public void addPath(Collection<PositionFix> positionFixes, final int pathColour,
	                    final int pathStandardRadius, final boolean geodesic) {
		/**
		 * check for trail length, do not bother if it is empty.
		 */
		if (positionFixes.size() > 0) {
			ArrayList<LatLng> positions = new ArrayList<LatLng>(positionFixes.size());
			for (PositionFix positionFix : positionFixes) {
				positions.add(new LatLng(positionFix.position.latitude, positionFix.position.longitude));
			}
			this.tracks.add(positions);
			
			/**
			 * Sets Polyline Default properties.
			 */
			
			PolylineOptions polyline = new PolylineOptions().a(positions);
			polyline.d = pathColour;
			polyline.c = pathStandardRadius;
			polyline.g = geodesic;
			polyline.e = 1.0f;
			
			mapFragment.getGoogleMap().a(polyline);
		}
	}
	
	/**
	 * Automatically Centres MapPosition on requested marker by it's id.
	 * Only recommended for single event type based MarkerHandler classes.
	 *
	 * @param markerId         takes care of markers on Maps for the requested entity.
	 * @param animateOnComplete sets whether to animate camera transition process or not.
	 */
	public void autoCentreMap(String markerId, boolean animateOnComplete) {
		/**
		 * Checks if markers available for provided entity.
		 */
		if (idIndexMap.containsKey(markerId)) {
			/**
			 * Look up for marker id in map.
			 */
			int markerIndex = idIndexMap.get(markerId);
			EntityMarkerOptions entityMarkerOptions = entityMarkerOptionsList.get(markerIndex);
			
			/**
			 * Get active mapViewHandler from MapFragment.
			 */
			MapViewHandler mapViewHandler = mapFragment.getMapViewHandler();
			mapViewHandler.center(mapFragment.getGoogleMap(), new LatLng(
				entityMarkerOptions.position.latitude, entityMarkerOptions.position.longitude), animateOnComplete);
		}
	}
	
	/**
	 * Automatically zooms and centres MapPosition on requested marker by it's id.
	 * Recommended only for single event type based MarkerHandler classes.
	 *
	 * @param markerId         takes care of markers on Maps for the requested entity.
	 * @param animateOnComplete sets whether to animate camera transition process or not.
	 */
	public void autoZoomAndCentreMap(String markerId, boolean animateOnComplete) {
		/**
		 * Checks if markers available for provided entity.
		 */
		if (idIndexMap.containsKey(markerId)) {
			/**
			 * Look up for marker id in map.
			 */
			int markerIndex = idIndexMap.get(markerId);
			EntityMarkerOptions entityMarkerOptions = entityMarkerOptionsList.get(markerIndex);
			
			/**
			 * Get active mapViewHandler from MapFragment.
			 */
			MapViewHandler mapViewHandler = mapFragment.getMapViewHandler();
			mapViewHandler.zoomAndCenter(mapFragment.getGoogleMap(), new LatLng(entityMarkerOptions.position.latitude,
				entityMarkerOptions.position.longitude), animateOnComplete);
		}
	}
	
	/**
	 * Calculates boundary of maximum zoom level and auto centres all positions.
	 *
	 * @param animateOnComplete whether to animate transition or not.
	 */
	public void autoZoomAndCentreMap(boolean animateOnComplete) {
		/**
		 * Checks if EntityMarkers or tracks available.
		 */
		if (entityMarkerOptionsList.size() != 0 || tracks.size() != 0) {
			// The builder is only used when at least one marker or track point exists, as building
			// empty bounds fails.
			LatLngBounds.a_2 builder = new LatLngBounds.a_2();
			
			/**
			 * Concatenate all markers positions.
			 */
			for (EntityMarkerOptions<ENTITY> entityMarkerOptions : entityMarkerOptionsList)
				builder.a(new LatLng(
					entityMarkerOptions.position.latitude, entityMarkerOptions.position.longitude));
			
			/**
			 * Concatenate all positions in tracks.
			 */
			for (ArrayList<LatLng> track : tracks) {
				for (LatLng point : track)
					builder.a(point);
			}
			LatLngBounds bounds = builder.a();
			
			/**
			 * Get active mapViewHandler from MapFragment. and Change camera target to required bounds.
			 */
			MapViewHandler mapViewHandler = mapFragment.getMapViewHandler();
			mapViewHandler.zoomAndCenter(mapFragment.getGoogleMap(), bounds, animateOnComplete);
		}
	}
	
	/**
	 * Virtual method to be implemented by sub-classes.
	 * To be called when the handler is getting cleaned up.
	 */
	public void destroy() {
		return;
	}
	
	/**
	 * Find entityMarkerOptions from entityMarkerOptionsList by requested index.
	 *
	 * @param index index in the list
	 * @return entityMarkerOptions requested by index.
	 */
	protected EntityMarkerOptions<ENTITY> getByIndex(int index) {
		return entityMarkerOptionsList.get(index);
	}
	
	/**
	 * Search for entityMarkerOptions from idIndexMap by googleMarker.
	 *
	 * @param marker Google Marker entity
	 * @return entityMarkerOptions of provided marker.
	 */
	protected EntityMarkerOptions<ENTITY> getByMarker(Marker marker) {
		// Looks up by the marker's own id, which EntityMarkerOptions sets to the entity id plus
		// qualifier.
		return entityMarkerOptionsList.get(idIndexMap.get(marker.a()));
	}
	
	/**
	 * Gets total count of markers.
	 *
	 * @return Total count of Markers.
	 */
	public int getEntityMarkerListSize() {
		return entityMarkerOptionsList.size();
	}
	
	/**
	 * Provides requested entityMarkerOptions item from list of custom markerOptions.
	 *
	 * @param position index of entityMarkerOptions position in list.
	 * @return EntityMarkerOptions at requested position.
	 */
	protected EntityMarkerOptions<ENTITY> getEntityMarkerOptions(int position) {
		return entityMarkerOptionsList.get(position);
	}
	
	/**
	 * Lookup for index of entityMarker with requested markerId.
	 *
	 * @param id marker id
	 * @return index of EntityMarker
	 */
	public int getIndex(String id) {
		return idIndexMap.get(id);
	}
	
	/**
	 * Gets the index of the last selected marker.
	 *
	 * @return the index of last marker selected.
	 */
	public int getLastMarkerIndex() {
		return lastMarkerIndex;
	}
	
	/**
	 * Allows camera to changes it's target position to the one requested.
	 *
	 * @param index  index of markerOptions.
	 * @param zoomIn whether to show the marker's info window or not.
	 */
	public void moveToMarker(int index, boolean zoomIn) {
		// Throws IndexOutOfBoundsException for an index outside the list, after lastMarkerIndex
		// has already changed.
		lastMarkerIndex = index;
		EntityMarkerOptions<ENTITY> entityMarkerOptions = entityMarkerOptionsList.get(index);
		
		/**
		 * Makes the listener track whether to show info box or not.
		 */
		if (zoomIn)
			markerInfoPresenter.showInfoWindow(entityMarkerOptions);
		
		/**
		 * Update camera with latest params.
		 */
		mapFragment.getGoogleMap().b(CameraUpdateFactory.newLatLng(new LatLng(
			entityMarkerOptions.position.latitude, entityMarkerOptions.position.longitude)));
	}
	
	/**
	 * Check to see whether to navigate to first marker again or not.
	 *
	 * @param zoomIn whether to show the marker's info window or not.
	 */
	public void moveToNextMarker(boolean zoomIn) {
		// Wraps forward: with 3 markers and last index 2 this moves to 0; from -1 it moves to 0.
		int index = (lastMarkerIndex >= entityMarkerOptionsList.size() - 1) ? 0 : lastMarkerIndex + 1;
		if (entityMarkerOptionsList.size() != 0)
			moveToMarker(index, zoomIn);
	}
	
	/**
	 * Check to see whether to navigate to last marker again or not.
	 *
	 * @param zoomIn whether to show the marker's info window or not.
	 */
	public void moveToPreviousMarker(boolean zoomIn) {
		// Wraps backward: with 3 markers and last index 0 or -1 this moves to 2. An empty list
		// moves nowhere.
		int index = (lastMarkerIndex <= 0) ? entityMarkerOptionsList.size() - 1 : lastMarkerIndex - 1;
		if (entityMarkerOptionsList.size() != 0)
			moveToMarker(index, zoomIn);
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		new StringBuilder("t0 = ").append(System.currentTimeMillis());
		
		/**
		 * Get marker's custom property from googleMarker - index table.
		 */
		EntityMarkerOptions<ENTITY> entityMarkerOptions = getByMarker(marker);
		
		/**
		 * Let the presenter select the clicked marker.
		 */
		markerInfoPresenter.select(entityMarkerOptions);
		
		/**
		 * get marker's index to track last selected marker.
		 */
		lastMarkerIndex = idIndexMap.get(marker.a());
		
		// False keeps the map's default click handling, such as showing the info window.
		return false;
	}
	
	/**
	 * Removes all markers from the map and clears internal reference.
	 */
	public void removeAllMarkers() {
		for (EntityMarkerOptions<ENTITY> entityMarkerOptions : entityMarkerOptionsList) {
			try {
				entityMarkerOptions.getMarker().a.a();
			} catch (RemoteException ex) {
				throw new e(ex);
			}
		}
		entityMarkerOptionsList.clear();
		idIndexMap.clear();
		// -1 means nothing selected; the next moveToNextMarker starts from index 0.
		lastMarkerIndex = -1;
	}
	
	/**
	 * Resumes from last saved instance.
	 * <p>
	 * Virtual method.
	 *
	 * @param savedMapState
	 */
	public void resume(Bundle savedMapState) {
		/**
		 * If marker was showing data (info window) when the state was saved,
		 * then show the data again.
		 */
		if (savedMapState != null && savedMapState.containsKey(LAST_SELECTED_MARKER))
			moveToMarker(savedMapState.getInt(LAST_SELECTED_MARKER), true);
	}
	
	/**
	 * Saves current state of EntityMarkerHandler into provided bundle.
	 * <p>
	 * Virtual method.
	 *
	 * @param bundle bundle where to store state.
	 */
	public void saveState(Bundle bundle) {
		/**
		 * If currently marker contains open windows of marker (which is the last marker opened):
		 * save to the bundle.
		 */
		if (
			(this.lastMarkerIndex != -1) &&
				(this.lastMarkerIndex < this.entityMarkerOptionsList.size()) &&
				this.markerInfoPresenter.isInfoWindowShown(this.entityMarkerOptionsList.get(this.lastMarkerIndex))
			)
			bundle.putInt(LAST_SELECTED_MARKER, this.lastMarkerIndex);
	}
}
