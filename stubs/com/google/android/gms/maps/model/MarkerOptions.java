// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps.model;

/**
 * What a marker is added with: {@link #b} position, {@link #c_3} title (the app keeps the marker id
 * there), {@link #e} icon, {@link #f}/{@link #g} anchor of the icon (0.5/1.0 is bottom centre).
 */
public final class MarkerOptions {

	public LatLng b;
	public String c_3;
	public a_2 e;
	public float f = 0.5f;
	public float g = 1.0f;
}
