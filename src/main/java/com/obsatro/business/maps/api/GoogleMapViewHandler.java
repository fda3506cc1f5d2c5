/*
 * Configures and moves a Google map for the shared map fragment: it names the layouts to inflate,
 * sets the map type during setup and builds camera updates through CameraUpdateFactory. Each move
 * method picks one of two GoogleMap calls depending on isAnimated.
 */
package com.obsatro.business.maps.api;

import android.content.pm.PackageManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.obsatro.business.maps.AppResources;

public class GoogleMapViewHandler implements MapViewHandler {

	@Override
	public void center(GoogleMap map, LatLng location, boolean isAnimated) {
		// newLatLng changes only the camera target, so the current zoom is kept.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(location);
		if (isAnimated) {
			map.c(cameraUpdate);
		} else {
			map.a(cameraUpdate);
		}
	}

	@Override
	public int getLayoutRootResId() {
		return AppResources.Id.local_map_container;
	}

	@Override
	public int getMapViewResId() {
		return AppResources.Layout.map_view_google;
	}

	@Override
	public void setupMap(CommonMapFragment mapFragment) {
        // getGoogleMap() must return a map here, because its result is used without a null check.
        // The satellite subclass repeats this setup with another type value.
        mapFragment.getGoogleMap().setMapType(1);

		// adjust UI settings on multi-touch devices
		if (mapFragment.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)) {
			mapFragment.getGoogleMap().d().a();
		}
	}

	@Override
	public void zoomAndCenter(GoogleMap map, LatLng location, boolean isAnimated) {
		// The zoom passed is five less than the value map.b() returns; for example, 15 becomes 10.
		CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, map.b() - 5);
		if (isAnimated) {
			map.c(cameraUpdate);
		} else {
			map.a(cameraUpdate);
		}
	}

	@Override
	public void zoomAndCenter(GoogleMap map, LatLngBounds bounds, boolean isAnimated) {
		CameraUpdate cameraUpdate = CameraUpdateFactory.a(bounds);
		if (isAnimated) {
			map.b(cameraUpdate);
		} else {
			map.a(cameraUpdate);
		}
	}

}
