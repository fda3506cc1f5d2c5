// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps;

import android.os.IBinder;

import com.google.android.gms.maps.a.x;
import com.google.android.gms.maps.model.a.f;

/**
 * Passes a map's marker clicks to a {@link c.e}.
 */
public final class c$1 implements x {

	private final c map;
	private final c.e listener;

	public c$1(c map, c.e listener) {
		this.map = map;
		this.listener = listener;
	}

	@Override
	public boolean a(f marker) {
		return listener.onMarkerClick(map.markerOf(marker));
	}

	@Override
	public IBinder asBinder() {
		return null;
	}
}
