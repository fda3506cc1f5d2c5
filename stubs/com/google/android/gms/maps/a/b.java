// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Delegate of a map: takes the marker click listener, the info window adapter and the info window
 * click listener.
 */
public interface b extends IInterface {

	String DESCRIPTOR = "com.google.android.gms.maps.internal.IGoogleMapDelegate";

	void a(x markerClickListener) throws RemoteException;

	void a(o infoWindowAdapter) throws RemoteException;

	void a(r infoWindowClickListener) throws RemoteException;

	abstract class a_2 {

		/**
		 * @return the map delegate that the binder stands for in this process, or null.
		 */
		public static b a(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return (local instanceof b) ? (b) local : null;
		}
	}
}
