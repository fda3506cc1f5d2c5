// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.a.f;

/**
 * Told when a marker's info window is clicked.
 */
public interface r extends IInterface {

	void a(f marker) throws RemoteException;
}
