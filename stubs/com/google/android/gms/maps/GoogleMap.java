// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
// Nothing is drawn: the map keeps what it is given (markers with their options, lines with their
// points, camera, map type, listeners) and calls the listeners when its own methods are used.
package com.google.android.gms.maps;

import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.a.o;
import com.google.android.gms.maps.a.r;
import com.google.android.gms.maps.a.x;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map. The listeners are registered through {@link c}, the type the map is made as.
 */
public abstract class GoogleMap {

	private static final float MIN_ZOOM = 2.0f;
	private static final float MAX_ZOOM = 21.0f;

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
	private LatLngBounds bounds;
	private int mapType = 1;
	private boolean trafficEnabled;
	private Marker infoWindowMarker;
	private View infoWindowView;

	c.b cameraChangeListener;
	c.d mapClickListener;
	x markerClickListener;
	o infoWindowAdapter;
	r infoWindowClickListener;

	GoogleMap() {
	}

	/**
	 * @return the camera position, never null.
	 */
	public CameraPosition a() {
		return cameraPosition;
	}

	/**
	 * @return the largest zoom level.
	 */
	public float b() {
		return MAX_ZOOM;
	}

	/**
	 * @return the on-screen control settings.
	 */
	public UiSettings d() {
		return uiSettings;
	}

	/**
	 * Moves the camera.
	 */
	public void a(CameraUpdate update) {
		applyCameraUpdate(update);
	}

	/**
	 * Moves the camera (animated on a real map; here it arrives at once).
	 */
	public void b(CameraUpdate update) {
		applyCameraUpdate(update);
	}

	/**
	 * Moves the camera (animated on a real map; here it arrives at once).
	 */
	public void c(CameraUpdate update) {
		applyCameraUpdate(update);
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public int getMapType() {
		return mapType;
	}

	public void setTrafficEnabled(boolean trafficEnabled) {
		this.trafficEnabled = trafficEnabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	/**
	 * Adds a marker.
	 */
	public Marker a(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Adds a line through the options' points.
	 */
	public void a(PolylineOptions options) {
		polylines.add(options);
	}

	/**
	 * @return the markers on the map, in the order they were added.
	 */
	public List<? extends Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	/**
	 * @return the lines on the map, in the order they were added.
	 */
	public List<PolylineOptions> getPolylines() {
		return Collections.unmodifiableList(polylines);
	}

	/**
	 * @return the bounds the camera was last moved to show, or null when the last move went to a
	 *         target.
	 */
	public LatLngBounds getBounds() {
		return bounds;
	}

	public void removeMarker(Marker marker) {
		markers.remove(marker);
		if (infoWindowMarker == marker) {
			hideInfoWindow();
		}
	}

	/**
	 * Shows the marker's info window, with the views the info window adapter gives.
	 */
	public void showInfoWindow(Marker marker) {
		infoWindowMarker = marker;
		infoWindowView = null;
		if (infoWindowAdapter != null) {
			try {
				infoWindowView = infoWindowAdapter.a(marker.a);
				if (infoWindowView == null) {
					infoWindowView = infoWindowAdapter.b(marker.a);
				}
			} catch (RemoteException ex) {
				throw new com.google.android.gms.maps.model.e(ex);
			}
		}
	}

	public void hideInfoWindow() {
		infoWindowMarker = null;
		infoWindowView = null;
	}

	/**
	 * @return the marker whose info window is shown, or null.
	 */
	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	/**
	 * @return the view the info window adapter gave for the shown info window, or null.
	 */
	public View getInfoWindowView() {
		return infoWindowView;
	}

	/**
	 * A tap on a marker: the marker click listener is told; unless it consumes the tap, the marker's
	 * info window is shown.
	 */
	public void clickMarker(Marker marker) {
		boolean consumed = false;
		if (markerClickListener != null) {
			try {
				consumed = markerClickListener.a(marker.a);
			} catch (RemoteException ex) {
				throw new com.google.android.gms.maps.model.e(ex);
			}
		}
		// Unlike the real map, the camera stays where it is; the real default also centres the
		// camera on the marker.
		if (!consumed) {
			showInfoWindow(marker);
		}
	}

	/**
	 * A tap on the shown info window: the info window click listener is told.
	 */
	public void clickInfoWindow() {
		if (infoWindowMarker != null && infoWindowClickListener != null) {
			try {
				infoWindowClickListener.a(infoWindowMarker.a);
			} catch (RemoteException ex) {
				throw new com.google.android.gms.maps.model.e(ex);
			}
		}
	}

	/**
	 * A tap on the map away from the markers: the info window is hidden and the map click listener
	 * is told.
	 */
	public void clickMap(LatLng point) {
		hideInfoWindow();
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	/**
	 * @return the marker whose delegate this is, or null.
	 */
	Marker markerOf(com.google.android.gms.maps.model.a.f delegate) {
		for (Marker marker : markers) {
			if (marker.a == delegate) {
				return marker;
			}
		}
		return null;
	}

	private void applyCameraUpdate(CameraUpdate update) {
		LatLng target;
		float zoom;
		if (update.bounds != null) {
			target = update.bounds.getCenter();
			zoom = zoomToShow(update.bounds);
		} else {
			target = update.target;
			zoom = Float.isNaN(update.zoom) ? cameraPosition.c : update.zoom;
		}
		bounds = update.bounds;
		cameraPosition = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(cameraPosition);
		}
	}

	/**
	 * The largest zoom at which the bounds fit one 256 pixel tile (the world is 256 * 2^zoom pixels
	 * wide).
	 */
	private static float zoomToShow(LatLngBounds bounds) {
		double lonSpan = bounds.northeast.c - bounds.southwest.c;
		double latSpan = bounds.northeast.b - bounds.southwest.b;
		// Example: bounds 90 degrees wide and 45 high give log2(4) = 2 for both, so zoom 2.
		// Latitude is taken as linear rather than Mercator as on the real map. Bounds crossing the
		// 180th meridian (negative span) get the largest zoom here, where the real map spans them.
		double lonZoom = (lonSpan > 0) ? Math.log(360.0 / lonSpan) / Math.log(2) : MAX_ZOOM;
		double latZoom = (latSpan > 0) ? Math.log(180.0 / latSpan) / Math.log(2) : MAX_ZOOM;
		return (float) Math.floor(Math.min(lonZoom, latZoom));
	}
}
