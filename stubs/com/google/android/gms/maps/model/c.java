// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/**
 * The marker type the map hands out; see {@link Marker}.
 */
public class c extends Marker {

	public c(GoogleMap map, MarkerOptions options) {
		super(map, options);
	}
}
