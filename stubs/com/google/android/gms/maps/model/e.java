// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

/**
 * Unchecked wrapper of a {@link RemoteException} from a map delegate.
 */
public final class e extends RuntimeException {

	public e(RemoteException cause) {
		super(cause);
	}
}
