// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/**
	 * Moves the target and keeps the zoom.
	 */
	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate(target, Float.NaN, null);
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom, null);
	}

	/**
	 * Shows the whole bounds.
	 */
	public static CameraUpdate a(LatLngBounds bounds) {
		return new CameraUpdate(null, Float.NaN, bounds);
	}
}
