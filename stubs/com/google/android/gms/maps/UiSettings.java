// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps;

/**
 * The map's on-screen controls.
 */
public final class UiSettings {

	private boolean zoomControlsEnabled = true;

	UiSettings() {
	}

	/**
	 * Hides the zoom buttons (zooming is left to the gestures).
	 */
	public void a() {
		zoomControlsEnabled = false;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}
}
