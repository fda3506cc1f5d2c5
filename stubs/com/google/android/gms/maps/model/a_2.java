// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps.model;

/**
 * A marker image, kept as the drawable resource it comes from (nothing is decoded or drawn).
 */
public final class a_2 {

	public final int resourceId;

	a_2(int resourceId) {
		this.resourceId = resourceId;
	}
}
