/*
 * Callback that the coverage-check page calls through the WebView, under this interface's simple
 * name, passing the result and the entity id.
 */
package com.obsatro.business.maps.api;

import android.webkit.JavascriptInterface;

public interface StreetViewCoverageCheckListener {

    /**
     * The annotation lets the WebView expose this method to page script.
     */
    @JavascriptInterface
	void onStreetViewAvailabilityChecked(boolean isAvailable, String entityId);

}
