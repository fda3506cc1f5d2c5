/*
 * Both constructors fill all six final fields at once, so reads never convert. The double
 * constructor derives micro degrees and the int constructor derives degrees. Because equals and
 * hashCode use only the micro values, points that differ by less than one millionth of a degree
 * can compare equal.
 */
package com.obsatro.business.commons.model;

import java.io.Serializable;

/**
 * A geo point with latitude and longitude, also kept in micro degrees and as
 * text. Equality is based on the micro degree values.
 */
public final class GeoPoint implements Serializable {

    public final double latitude;

    public final double longitude;

    public final int latMicro;

    public final int lonMicro;

    public final String latText;

    public final String lonText;

    public GeoPoint(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        // The cast truncates toward zero instead of rounding: 52.5200009 becomes 52520000 and
        // -13.4049999 becomes -13404999.
        latMicro = (int) (latitude * 1e6);
        lonMicro = (int) (longitude * 1e6);
        // The text is Double's default string form, so 52.52 gives "52.52" and very small values
        // use exponent form such as "1.0E-4".
        latText = this.latitude + "";
        lonText = this.longitude + "";
    }

    public GeoPoint(final int latMicro, final int lonMicro) {
        this.latMicro = latMicro;
        this.lonMicro = lonMicro;
        // Division by the double 1e6 keeps the fraction, so 52520000 becomes 52.52.
        latitude = this.latMicro / 1e6;
        longitude = this.lonMicro / 1e6;
        latText = latitude + "";
        lonText = longitude + "";
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final GeoPoint other = (GeoPoint) obj;
        if (latMicro != other.latMicro) return false;
        if (lonMicro != other.lonMicro) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same two fields as equals, so points that are equal also hash alike.
        result = prime * result + latMicro;
        result = prime * result + lonMicro;
        return result;
    }

    @Override
    public final String toString() {
        return latText + ":" + lonText;
    }
}
