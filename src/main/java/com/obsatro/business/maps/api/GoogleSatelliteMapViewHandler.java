/*
 * Google map handler that keeps the parent's layouts and camera moves and changes only the setup,
 * passing a different map type value.
 */
package com.obsatro.business.maps.api;

import android.content.pm.PackageManager;

public class GoogleSatelliteMapViewHandler extends GoogleMapViewHandler {

	@Override
	public void setupMap(CommonMapFragment mapFragment) {
        mapFragment.getGoogleMap().setMapType(4);

		// adjust UI settings on multi-touch devices
		if (mapFragment.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)) {
			mapFragment.getGoogleMap().d().a();
		}
	}

}
