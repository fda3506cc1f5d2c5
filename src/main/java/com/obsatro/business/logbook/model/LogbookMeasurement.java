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
    private final String endTime;
    public final Long duration;
    public final String contact;
    public final String purpose;
    public int accuracy;

    public LogbookMeasurement(final TripPurpose loc, final String ct, final String p, final Long ts, final int acc,
            final String end, final long dur) {
        super();
        mode = loc;
        contact = ct;
        purpose = p;
        timestamp = ts;
        accuracy = acc;
        endTime = end;
        duration = dur;
    }

    /**
     * Orders by accuracy, highest first; equal accuracies are ordered by timestamp, newest first.
     * 
     * @param item
     * @return
     */
    public int compareAccuracy(final LogbookMeasurement item) {

        // Subtracting the other's accuracy from this one's puts higher accuracy first, e.g. 80 vs
        // 50 gives -30 so this sorts ahead.
        int accuracyComparationResult = item.accuracy - accuracy;

        if (accuracyComparationResult == 0) {
            // Ties fall back to timestamp, newer first; unboxing makes a null timestamp throw
            // here.
            if (item.timestamp > timestamp) {
                accuracyComparationResult = 1;
            } else if (item.timestamp < timestamp) {
                accuracyComparationResult = -1;
            }
        }

        return accuracyComparationResult;
    }

    @Override
    public int compareTo(LogbookMeasurement i) {
        return compareAccuracy(i);
    }

    public String toString() {
        String result = "\n\tLBM = " + mode + ",\n\tend time = " + endTime + ",\n\tcontact = " + contact
                + ",\n\tpurpose = " + purpose + ",\n\taccuracy = " + accuracy;

        return result;
    }

}
