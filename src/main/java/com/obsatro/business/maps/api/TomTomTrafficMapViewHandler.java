package com.obsatro.business.maps.api;

/**
 * TomTom's map with the traffic layer on top.
 */
public class TomTomTrafficMapViewHandler extends TomTomMapViewHandler {

	@Override
	public void setupMap(CommonMapFragment mapFragment) {
		// Base setup runs first, so traffic is enabled on the already configured map.
		super.setupMap(mapFragment);
		mapFragment.getGoogleMap().setTrafficEnabled(true);
	}

}
