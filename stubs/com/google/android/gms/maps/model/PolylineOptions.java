// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A line through {@link #b} points: {@link #c} width, {@link #d} colour, {@link #e} z-index,
 * {@link #g} geodesic.
 */
public final class PolylineOptions {

	public final List<LatLng> b = new ArrayList<LatLng>();
	public float c = 10.0f;
	public int d = 0xff000000;
	public float e = 0.0f;
	public boolean g = false;

	/**
	 * Adds all the points.
	 */
	public PolylineOptions a(Iterable<LatLng> points) {
		for (LatLng point : points) {
			b.add(point);
		}
		return this;
	}
}
