// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps;

import android.os.IBinder;

import com.google.android.gms.maps.a.r;
import com.google.android.gms.maps.model.a.f;

/**
 * Passes a map's info window clicks to a {@link c.c_2}.
 */
public final class c$2 implements r {

	private final c.c_2 listener;

	public c$2(c map, c.c_2 listener) {
		this.listener = listener;
	}

	@Override
	public void a(f marker) {
		listener.c();
	}

	@Override
	public IBinder asBinder() {
		return null;
	}
}
