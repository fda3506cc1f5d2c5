package com.obsatro.business.logbook.model;

import com.obsatro.business.commons.model.Identifiable;
import com.obsatro.business.commons.model.TripPurpose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Contacts and purposes are stored as a list of timed values (timed values being the values together with time and
 * accuracy at that time).
 * 
 *
 */
public final class LogbookSummary implements Identifiable {
	
    /**
     * The name doubles as the identifier returned by getId.
     */
    private final String name;
    /**
     * Both lists start empty and only grow through the add methods; entries are never merged or
     * deduplicated.
     */
    public List<TimedValue<String>> purposes = new ArrayList<TimedValue<String>>(5);
    public List<TimedValue<String>> contacts = new ArrayList<TimedValue<String>>(5);
    public TripPurpose mode;

    /**
     * Defines a placeholder for a value together with timestamp and accuracy at that time.
     */
    public static final class TimedValue<T> implements Serializable {

		public T value;
        public int accuracy;
        public long time;

        public TimedValue(final T value, final int accuracy, final long time) {
            super();
            this.value = value;
            this.accuracy = accuracy;
            this.time = time;
        }

        /**
         * A null value yields an empty string rather than "null".
         */
        public String toString() {
            String result = "";
            if (value != null) {
                result += value;
            }
            return result;
        }
    }

    public LogbookSummary(String name) {
        this.name = name;
    }

    /**
     * Each measurement's purpose is kept with its accuracy and timestamp; null purposes are added
     * as they are.
     */
    public void addPurposes(final Collection<LogbookMeasurement> items) {
        for (LogbookMeasurement measurement : items) {
            purposes.add(new TimedValue<String>(measurement.purpose, measurement.accuracy, measurement.timestamp));
        }
    }

    public void addContacts(final Collection<LogbookMeasurement> items) {
        for (LogbookMeasurement measurement : items) {
            contacts.add(new TimedValue<String>(measurement.contact, measurement.accuracy, measurement.timestamp));
        }
    }

    @Override
    public String getId() {
        return name;
    }

}
