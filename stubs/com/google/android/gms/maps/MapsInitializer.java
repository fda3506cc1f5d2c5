// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	private MapsInitializer() {
	}

	/**
	 * @return 0 (success): the stand-in needs no set-up.
	 */
	public static int initialize(Context context) {
		return 0;
	}
}
