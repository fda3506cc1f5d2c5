/*
 * A contact and purpose measured for a trip mode, with the accuracy and time of that measurement.
 * The natural order, used by compareTo, ranks higher accuracy first and breaks ties by newer
 * timestamp.
 */
package com.obsatro.business.logbook.model;

import com.obsatro.business.commons.model.TripPurpose;

/**
 * Holds a measured contact and purpose together with the accuracy of that measurement at a moment of time.
 * 
 *
 */
public final class LogbookMeasurement implements Comparable<LogbookMeasurement> {
    
    public final TripPurpose mode;
    public final Long timestamp;
    /**
     * Used only by toString.
     */
    private final String endTime;
    /**
     * The long constructor argument is boxed here, so this field is never null.
     */
    public final Long modifiedOnInMs;
    public final String contact;
    public final String purpose;
    public int accuracy;

    public LogbookMeasurement(final TripPurpose mode, final String contact, final String purpose,
            final Long timestamp, final int accuracy, final String endTime, final long modifiedOnInMs) {
        super();
        this.mode = mode;
        this.contact = contact;
        this.purpose = purpose;
        this.timestamp = timestamp;
        this.accuracy = accuracy;
        this.endTime = endTime;
        this.modifiedOnInMs = modifiedOnInMs;
    }

    /**
     * Orders by accuracy, highest first; equal accuracies are ordered by timestamp, newest first.
     * 
     * @param item
     * @return
     */
    public int compareAccuracy(final LogbookMeasurement item) {

        // The result is positive when the other item is more accurate, which sorts this one after
        // it. For example, accuracy 3 against 7 gives 4, so the 7 comes first.
        int accuracyComparationResult = item.accuracy - accuracy;

        if (accuracyComparationResult == 0) {
            // Both timestamps are unboxed for the comparison, so neither may be null. Equal
            // timestamps leave the result at 0.
            if (item.timestamp > timestamp) {
                accuracyComparationResult = 1;
            } else if (item.timestamp < timestamp) {
                accuracyComparationResult = -1;
            }
        }

        return accuracyComparationResult;
    }

    @Override
    public int compareTo(LogbookMeasurement other) {
        return compareAccuracy(other);
    }

    public String toString() {
        // Timestamp and modifiedOnInMs are left out of the text.
        String result = "\n\tLBM = " + mode + ",\n\tend time = " + endTime + ",\n\tcontact = " + contact
                + ",\n\tpurpose = " + purpose + ",\n\taccuracy = " + accuracy;

        return result;
    }

}
