// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps.a;

import android.os.IInterface;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.maps.model.a.f;

/**
 * Gives the views of a marker's info window.
 */
public interface o extends IInterface {

	/**
	 * @return the whole info window, or null for the default frame around {@link #b}.
	 */
	View a(f marker) throws RemoteException;

	/**
	 * @return the contents of the default frame, or null for the default contents.
	 */
	View b(f marker) throws RemoteException;
}
