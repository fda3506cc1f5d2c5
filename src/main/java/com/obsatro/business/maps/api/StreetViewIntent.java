package com.obsatro.business.maps.api;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens Street View at a position, looking in the given direction. Uses the same URI scheme the
 * coverage checkers probe for (cbp = 1,yaw,,pitch,zoom).
 */
public class StreetViewIntent {

	private final String latText;
	private final String lonText;
	private final int direction;

	/**
	 * @param latText   latitude in degrees
	 * @param lonText   longitude in degrees
	 * @param direction heading in degrees clockwise from north
	 */
	public StreetViewIntent(String latText, String lonText, int direction) {
		this.latText = latText;
		this.lonText = lonText;
		this.direction = direction;
	}

	public Intent getIntent() {
		// The texts go into the URI as given, so they must already be decimal degrees; the heading
		// fills the yaw slot, pitch stays 0 and zoom 1.0.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("google.streetview:cbll=" + latText + "," + lonText + "&cbp=1," + direction
				+ ",,0,1.0&mz=10"));
	}

}
