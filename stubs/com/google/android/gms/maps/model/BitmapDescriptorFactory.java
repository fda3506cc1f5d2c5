// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static a_2 fromResource(int resourceId) {
		return new a_2(resourceId);
	}
}
