// Stand-in for Google Play Services (not the real library): only the members this app calls.
package com.google.android.gms.common;

/**
 * Result codes of the availability check.
 */
public final class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	public static final int SERVICE_DISABLED = 3;

	private ConnectionResult() {
	}
}
