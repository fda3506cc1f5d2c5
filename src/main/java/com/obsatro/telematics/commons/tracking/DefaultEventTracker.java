/*
 * Implements EventTracker by writing each event to the Android debug log under one tag, as type,
 * label and status, with the duration added for timed events.
 */
package com.obsatro.telematics.commons.tracking;

import android.util.Log;

/**
 * Writes the tracked events to the debug log.
 */
public class DefaultEventTracker implements EventTracker {

	private static final String TAG = "EventTracker";

	public DefaultEventTracker() {
	}

	@Override
	public void track(EventType type, EventStatus status, Enum<?> label) {
		Log.d(TAG, type + " " + label + " " + status);
	}

	@Override
	public void trackDuration(EventType type, EventStatus status, Enum<?> label, long durationMs) {
		Log.d(TAG, type + " " + label + " " + status + " after " + durationMs + " ms");
	}
}
