package com.obsatro.telematics.commons.tracking;

/**
 * Records the start and the end (with its duration) of tracked events, e.g. server actions.
 */
public interface EventTracker {

	public static enum EventType {
		WfcAction
	}

	public static enum EventStatus {
		Started, Finished
	}

	void track(EventType type, EventStatus status, Enum<?> label);

	/**
	 * durationMs is in milliseconds; the default tracker only logs it.
	 */
	void trackDuration(EventType type, EventStatus status, Enum<?> label, long durationMs);
}
