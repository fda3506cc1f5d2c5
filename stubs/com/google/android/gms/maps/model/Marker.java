// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps.model;

import android.os.IBinder;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.a.f;

/**
 * A marker on a map, made by the map from the options it was added with.
 */
public class Marker {

	/**
	 * The marker's delegate; {@code a.a()} takes the marker off its map.
	 */
	public final f a = new Delegate();

	private final GoogleMap map;
	private final MarkerOptions options;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	/**
	 * @return the marker's id: the title it was added with.
	 */
	public String a() {
		// The real marker's id is made by the map and is not taken from the title.
		return options.c_3;
	}

	/**
	 * Shows the marker's info window.
	 */
	public void b() {
		map.showInfoWindow(this);
	}

	/**
	 * @return whether this marker's info window is shown.
	 */
	public boolean c() {
		return map.getInfoWindowMarker() == this;
	}

	/**
	 * @return the options the marker was added with (position, icon, anchor).
	 */
	public MarkerOptions getOptions() {
		return options;
	}

	private final class Delegate implements f {

		@Override
		public void a() {
			map.removeMarker(Marker.this);
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	}
}
