// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps.model;

import android.os.Parcel;

/**
 * Reads a {@link LatLng} written by {@link LatLng#writeToParcel}.
 */
public class m {

	public static LatLng a(Parcel in) {
		double latitude = in.readDouble();
		double longitude = in.readDouble();
		return new LatLng(latitude, longitude);
	}
}
