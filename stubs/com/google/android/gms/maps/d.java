// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps;

import android.content.Context;

/**
 * Maps initialisation, as {@link MapsInitializer}.
 */
public final class d {

	private d() {
	}

	/**
	 * @return 0 (success): the stand-in needs no set-up.
	 */
	public static int a(Context context) {
		return 0;
	}
}
