/*
 * Offers static checks on map support. getMapVersion asks GooglePlayServicesUtil for an
 * availability result and reports codes 1 to 4 as v2_error. For those codes it can also show the
 * object GooglePlayServicesUtil.a builds. It never returns v1. isMapsInstalled reports whether any
 * activity handles a geo VIEW intent.
 */
package com.obsatro.business.maps.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;

public class MapsChecker {

	private static final String PLAY_STORE_PACKAGE_NAME = "com.android.vending";
	private static final int PLAY_STORE_MIN_VERSION_CODE = 8010006;

	public static enum MapsState {
		v1,
		v2,
		v2_error
	};

	public static MapsState getMapVersion(Activity context) {
		// Defaults createErrorDialog to true.
		return getMapVersion(context, true);
	}

	/**
	 * Any availability result other than 1, 2, 3 or 4 is treated as usable, including unlisted error
	 * codes.
	 */
	public static MapsState getMapVersion(Activity context, boolean createErrorDialog) {
		MapsState mapState = MapsState.v2;

		int state = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

		// availability results that are reported as an error
		switch (state) {
			case 1:
			case 2:
			case 3:
			case 4:
				mapState = MapsState.v2_error;
				if (createErrorDialog) {
					// Shown only for the four error codes; other results return v2 without showing
					// anything.
					GooglePlayServicesUtil.a(state, context).show();
				}
				break;
			default:
				mapState = MapsState.v2;
				break;
		}
		return mapState;
	}

	public static boolean isMapsInstalled(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:51.339673,12.371364"));
		// MATCH_DEFAULT_ONLY limits matches to activities that accept the default category, as
		// startActivity would need.
		List<ResolveInfo> resolvedActivities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return resolvedActivities != null && resolvedActivities.size() > 0;
	}

}
