/*
 * Checks whether Street View imagery exists near a point by loading a generated script page into a
 * hidden, JavaScript-enabled WebView. The constructor sets this up only when some activity
 * resolves a google.streetview VIEW intent, and it exposes the given listener to the page under
 * the interface's simple name. checkStreetViewAvailability fills in the page template and loads
 * it. The page's script then calls the listener with whether the lookup status was OK, plus the
 * entity id. The template, the escaping helper and the page constants are package-private and are
 * also used by ExtendedStreetViewChecker.
 */
package com.obsatro.business.maps.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.obsatro.business.commons.model.GeoPoint;

import java.util.List;

/**
 * Java Script implementation for street view coverage check.
 */
public class StreetViewChecker {

	private static final String LOG_TAG = StreetViewChecker.class.getName();

	/**
	 * Placeholders: %1$s and %2$s take latitude and longitude as raw script text, and %3$s takes
	 * the entity id inside a double-quoted literal. The lookup searches within a 50 metre radius
	 * of the point.
	 */
	static final String STREET_VIEW_COVERAGE_CHECK_JAVASCRIPT_HTML =
			"<html>" +
					"<head>" +
					"<script type=\"text/javascript\" src=\"https://maps.googleapis.com/maps/api/js?v=3&sensor=false&client=YOUR_CLIENT_ID\"></script>" +
					"</head>" +
					"<body>" +
					"<script type=\"text/javascript\">" +
					" var testPoint = new google.maps.LatLng(%1$s, %2$s); var sv = new google.maps.StreetViewService(); " +
					" sv.getPanoramaByLocation(testPoint, 50, function (data, status) {   " +
					StreetViewCoverageCheckListener.class.getSimpleName() +
					".onStreetViewAvailabilityChecked(status " +
					"== google.maps.StreetViewStatus.OK, " +
					"\"%3$s\"); });" +
					"</script>" +
					"</body>" +
					"</html>";
	static final String MIME_TYPE = "text/html";
	static final String ENCODING = "UTF-8";
	static final String TOMTOM_BASE_URL = "http://maps-vendor.example";

	private WebView webView;

	private boolean streetViewAppInstalled;

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	public StreetViewChecker(Context context, StreetViewCoverageCheckListener streetViewCoverageCheckListener) {
		PackageManager packManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.streetview:cbll=51339673,12371364&cbp=1,90,,45,1.0&mz=10"));
		List<ResolveInfo> resolvedActivities = packManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolvedActivities != null && resolvedActivities.size() > 0) {
			streetViewAppInstalled = true;
			webView = new WebView(context);
			webView.getSettings().setJavaScriptEnabled(true);
			// The exposed name matches the object name the template's callback uses, so the two
			// stay in step if the interface is renamed.
			webView.addJavascriptInterface(streetViewCoverageCheckListener, StreetViewCoverageCheckListener.class.getSimpleName());
		}
	}

	/**
	 * Escapes a value for use inside a double-quoted JavaScript string literal.
	 */
	static String escapeJavaScript(String value) {
		// A null id stays null, and String.format then writes the text null into the literal.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added by later steps are not doubled
		// again. Example: a"b becomes a\"b, and "<" becomes \x3c, so a value like </script> cannot
		// end the script block.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\x3c");
	}

	public void checkStreetViewAvailability(GeoPoint position, String entityID) {
		if (streetViewAppInstalled) {
			new StringBuilder("Checking StreetView coverage for coordinates ").append(position).append("...");
			String html = String.format(STREET_VIEW_COVERAGE_CHECK_JAVASCRIPT_HTML, position.latText, position.lonText, escapeJavaScript(entityID));
			// Each load replaces the WebView's current page, so a check still running when another
			// starts may never report.
			webView.loadDataWithBaseURL(TOMTOM_BASE_URL, html, MIME_TYPE, ENCODING, TOMTOM_BASE_URL);
		} else {
			StringBuilder builder = new StringBuilder("StreetView app not installed and/or coverage listener not installed, skipping check for ")
					.append(position);
		}
	}

	public void release() {
		// webView is null when no Street View handler resolved.
		if (webView != null) {
			webView.destroy();
		}
	}

}
