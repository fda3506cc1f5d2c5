// Stand-in for Google Play Services (not the real library): only the members this app calls.
// The services are always available here, because the map stand-in in this folder takes their place.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	private static final String LICENSE_INFO =
			"Map services\n\n"
			+ "This build uses a plain local stand-in for the map services. It keeps the markers, tracks "
			+ "and camera of a map without drawing them, and it contains no third-party code, so no "
			+ "further open source licences apply to it.";

	private GooglePlayServicesUtil() {
	}

	/**
	 * @return {@link ConnectionResult#SUCCESS}: the stand-in is part of the app.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		// The context is ignored; the real library checks the services installed on the device.
		return ConnectionResult.SUCCESS;
	}

	/**
	 * The error dialog for an availability result.
	 */
	public static Dialog a(int errorCode, Activity activity) {
		String message;
		switch (errorCode) {
			case ConnectionResult.SERVICE_MISSING:
				message = "The map services are missing on this device.";
				break;
			case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
				message = "The map services need to be updated.";
				break;
			case ConnectionResult.SERVICE_DISABLED:
				message = "The map services are disabled.";
				break;
			default:
				message = "The map services cannot be used (error " + errorCode + ").";
				break;
		}
		return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).create();
	}

	/**
	 * @return the licence text of the map services.
	 */
	public static String getOpenSourceSoftwareLicenseInfo(Context context) {
		return LICENSE_INFO;
	}
}
