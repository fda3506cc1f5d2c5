// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps.model.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Delegate of a marker.
 */
public interface f extends IInterface {

	String DESCRIPTOR = "com.google.android.gms.maps.model.internal.IMarkerDelegate";

	/**
	 * Removes the marker from its map.
	 */
	void a() throws RemoteException;

	abstract class a_2 {

		/**
		 * @return the marker delegate that the binder stands for in this process, or null.
		 */
		public static f a(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return (local instanceof f) ? (f) local : null;
		}
	}
}
