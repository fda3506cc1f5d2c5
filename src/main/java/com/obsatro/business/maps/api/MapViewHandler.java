/*
 * Contract a map fragment uses to get its layout ids, to configure its map once laid out, and to
 * move the camera to a point or bounds, optionally animated.
 */
package com.obsatro.business.maps.api;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public interface MapViewHandler {

	void center(GoogleMap map, LatLng location, boolean isAnimated);

	int getLayoutRootResId();

	int getMapViewResId();

	void setupMap(CommonMapFragment mapFragment);

	void zoomAndCenter(GoogleMap map, LatLng location, boolean isAnimated);

	void zoomAndCenter(GoogleMap map, LatLngBounds bounds, boolean isAnimated);

}
