// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Camera updates, as {@link CameraUpdateFactory}.
 */
public final class b {

	private b() {
	}

	public static CameraUpdate a(LatLng target) {
		return CameraUpdateFactory.newLatLng(target);
	}

	public static CameraUpdate a(LatLng target, float zoom) {
		return CameraUpdateFactory.newLatLngZoom(target, zoom);
	}
}
