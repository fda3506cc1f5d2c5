// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps;

import android.os.IBinder;
import android.view.View;

import com.google.android.gms.maps.a.o;
import com.google.android.gms.maps.model.a.f;

/**
 * Asks a {@link c.a_2} for the views of a map's info window.
 */
public final class c$3 implements o {

	private final c.a_2 adapter;

	public c$3(c map, c.a_2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public View a(f marker) {
		return adapter.a();
	}

	@Override
	public View b(f marker) {
		return adapter.b();
	}

	@Override
	public IBinder asBinder() {
		return null;
	}
}
