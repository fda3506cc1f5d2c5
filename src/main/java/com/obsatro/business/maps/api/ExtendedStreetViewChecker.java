/*
 * Checks Street View coverage for map entities by loading a small script page into a hidden
 * WebView, and caches each answer by entity id. The constructor enables checks only when some
 * activity resolves a google.streetview VIEW intent. It then exposes an inner callback to the
 * page, which records each result in availabilityMap on the UI thread and forwards it to the
 * caller's listener. checkStreetViewAvailability answers cached ids at once and otherwise loads a
 * page built from StreetViewChecker's template and constants.
 */
package com.obsatro.business.maps.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.obsatro.business.commons.model.GeoPoint;

import java.util.HashMap;
import java.util.List;

/**
 * Java Script implementation for street view coverage check.
 */
public class ExtendedStreetViewChecker {

	private static final String LOG_TAG = ExtendedStreetViewChecker.class.getName();

	private WebView webView;

	private boolean streetViewAppInstalled;

	private StreetViewCoverageCheckListener streetViewCoverageCheckListener;

	/**
	 * Maps entity id to its last reported coverage. It is created only when the Street View
	 * handler resolves, and every read is guarded by streetViewAppInstalled.
	 */
	private HashMap<String, Boolean> availabilityMap;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public ExtendedStreetViewChecker(Activity activity, final StreetViewCoverageCheckListener streetViewCoverageCheckListener) {



		PackageManager packManager = activity.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.streetview:cbll=51339673,12371364&cbp=1,90,,45,1.0&mz=10"));
		List<ResolveInfo> resolvedActivities = packManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolvedActivities != null && resolvedActivities.size() > 0) {
			availabilityMap = new HashMap<String, Boolean>();
			streetViewAppInstalled = true;
			webView = new WebView(activity);
			webView.getSettings().setJavaScriptEnabled(true);
			this.streetViewCoverageCheckListener = streetViewCoverageCheckListener;

			final Activity finalActivity = activity;
			// The page sees this wrapper, not the caller's listener, under the interface's simple
			// name, so each result is cached before it is passed on.
			webView.addJavascriptInterface(new StreetViewCoverageCheckListener() {
				@Override
				@JavascriptInterface
				public void onStreetViewAvailabilityChecked(final boolean isAvailable, final String entityId) {
					// Script callbacks arrive off the UI thread, so the map write and the
					// forwarded call are posted to the UI thread.
					finalActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							availabilityMap.put(entityId, isAvailable);
							// Uses the final constructor parameter, not the field, so release()
							// clearing the field does not affect this call.
							streetViewCoverageCheckListener.onStreetViewAvailabilityChecked(isAvailable, entityId);
						}
					});
				}
			}, StreetViewCoverageCheckListener.class.getSimpleName());
		}
	}

	/**
	 * Returns streetViewAppInstalled, so true means the result was either delivered from the cache
	 * or requested from the page. Example: once the page has reported true for id "7", a second
	 * call with "7" loads nothing and calls the listener with true before returning.
	 */
	public boolean checkStreetViewAvailability(GeoPoint position, String entityID) {
		if (streetViewAppInstalled) {
			Boolean available = availabilityMap.get(entityID);
			if (available == null) {
				new StringBuilder("Checking StreetView coverage for coordinates ").append(position).append("...");
				// Latitude and longitude go into the script as raw text, while the id is escaped
				// because it sits inside a quoted string literal.
				String html = String.format(StreetViewChecker.STREET_VIEW_COVERAGE_CHECK_JAVASCRIPT_HTML, position.latText, position.lonText, StreetViewChecker.escapeJavaScript(entityID));
				webView.loadDataWithBaseURL(StreetViewChecker.TOMTOM_BASE_URL, html, StreetViewChecker.MIME_TYPE, StreetViewChecker.ENCODING, StreetViewChecker.TOMTOM_BASE_URL);
			} else {
				// Cached answers reach the listener synchronously, on the caller's thread.
				streetViewCoverageCheckListener.onStreetViewAvailabilityChecked(available, entityID);
			}
		} else {
			StringBuilder builder = new StringBuilder("StreetView app not installed and/or coverage listener not installed, skipping check for ");
			builder.append(position);
		}
		return streetViewAppInstalled;
	}

	public void release() {
		streetViewCoverageCheckListener = null;
		// webView stays null when no Street View handler resolved.
		if (webView != null) {
			webView.destroy();
		}
	}

}
