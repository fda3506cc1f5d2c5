// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
// This class must hold no anonymous or local classes: their class files would be named like the
// top-level classes c$1, c$2, c$3 of this package.
package com.google.android.gms.maps;

import android.os.IBinder;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * The map as it is made ({@link GoogleMap}), with its delegate {@link #a} and the listener types.
 */
public class c extends GoogleMap {

	/**
	 * Takes the marker click listener, the info window adapter and the info window click listener.
	 */
	public final com.google.android.gms.maps.a.b a = new Delegate(this);

	/**
	 * Sets the camera change listener.
	 */
	public void a(b listener) {
		cameraChangeListener = listener;
	}

	/**
	 * Sets the map click listener.
	 */
	public void a(d listener) {
		mapClickListener = listener;
	}

	/**
	 * Info window adapter: {@link #a()} the whole window, {@link #b()} the contents of the default
	 * frame; null for the default.
	 */
	public interface a_2 {
		View a();

		View b();
	}

	public interface b {
		void onCameraChange(CameraPosition cameraPosition);
	}

	/**
	 * Info window click listener.
	 */
	public interface c_2 {
		void c();
	}

	public interface d {
		void onMapClick(LatLng point);
	}

	/**
	 * Marker click listener: true consumes the click (no info window is shown).
	 */
	public interface e {
		boolean onMarkerClick(Marker marker);
	}

	static final class Delegate implements com.google.android.gms.maps.a.b {

		private final GoogleMap map;

		Delegate(GoogleMap map) {
			this.map = map;
		}

		@Override
		public void a(com.google.android.gms.maps.a.x markerClickListener) {
			map.markerClickListener = markerClickListener;
		}

		@Override
		public void a(com.google.android.gms.maps.a.o infoWindowAdapter) {
			map.infoWindowAdapter = infoWindowAdapter;
		}

		@Override
		public void a(com.google.android.gms.maps.a.r infoWindowClickListener) {
			map.infoWindowClickListener = infoWindowClickListener;
		}

		@Override
		public IBinder asBinder() {
			return null;
		}
	}
}
