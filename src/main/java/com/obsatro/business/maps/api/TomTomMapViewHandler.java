package com.obsatro.business.maps.api;

import android.content.pm.PackageManager;

import com.obsatro.business.maps.AppResources;

/**
 * Shows TomTom's map: the provider's own layout, and no Google base map under the TomTom tiles
 * (map type 0). Camera handling is the same as on the Google map.
 */
public class TomTomMapViewHandler extends GoogleMapViewHandler {

	@Override
	public int getLayoutRootResId() {
		// Both the root id and the map view layout override the parent handler's with this
		// provider's own.
		return AppResources.Id.map_fragment_root_tt;
	}

	@Override
	public int getMapViewResId() {
		return AppResources.Layout.map_view_tomtom;
	}

	@Override
	public void setupMap(CommonMapFragment mapFragment) {
		// The multi-touch adjustment below applies only on devices that report multi-touch; others
		// keep the map's defaults.
		mapFragment.getGoogleMap().setMapType(0);

		// adjust UI settings on multi-touch devices
		if (mapFragment.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)) {
			mapFragment.getGoogleMap().d().a();
		}
	}

}
