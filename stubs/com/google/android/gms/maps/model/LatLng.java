// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps.model;

import android.os.Parcel;

/**
 * A geographic position: {@link #b} latitude and {@link #c} longitude in degrees.
 */
public final class LatLng {

	public static final m CREATOR = new m();

	public final double b;
	public final double c;

	public LatLng(double latitude, double longitude) {
		// Stored unchanged; the real LatLng clamps latitude and wraps longitude.
		this.b = latitude;
		this.c = longitude;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(b);
		out.writeDouble(c);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LatLng)) {
			return false;
		}
		LatLng other = (LatLng) o;
		return Double.compare(b, other.b) == 0 && Double.compare(c, other.c) == 0;
	}

	@Override
	public int hashCode() {
		return Double.valueOf(b).hashCode() * 31 + Double.valueOf(c).hashCode();
	}

	@Override
	public String toString() {
		return "lat/lng: (" + b + "," + c + ")";
	}
}
