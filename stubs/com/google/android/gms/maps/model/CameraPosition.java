// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps.model;

/**
 * Where the camera looks: {@link #b_3} target and {@link #c} zoom level.
 */
public final class CameraPosition {

	public final LatLng b_3;
	public final float c;

	public CameraPosition(LatLng target, float zoom) {
		this.b_3 = target;
		this.c = zoom;
	}

	@Override
	public String toString() {
		return "CameraPosition{target=" + b_3 + ", zoom=" + c + "}";
	}
}
