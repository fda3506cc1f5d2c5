/*
 * Holds a WGS84 position in both radians and degrees. Two static factories fill it in, converting
 * from whichever unit is given, and then call validate. validate rejects latitudes outside ±90°
 * and longitudes outside ±180°, with the bounds included.
 */
package com.obsatro.business.commons.util;

/**
 * 
 * Our own class for WGS84 coordinates.
 * 
 */
public final class GeoCoordinate {

    /*
     * Extremal values of latitude and longitude as follows: -0.5*PI <= latitude <= +0.5*PI -PI <= longitude <= +PI
     */

    static final double MIN_LATITUDE_RAD = Math.toRadians(-90.0);

    static final double MAX_LATITUDE_RAD = Math.toRadians(90.0);

    static final double MIN_LONGITUDE_RAD = Math.toRadians(-180.0);

    static final double MAX_LONGITUDE_RAD = Math.toRadians(180.0);

    double latitudeRad;

    double longitudeRad;

    double latitudeDeg;

    double longitudeDeg;

    /**
     * Private, so instances come only from the factories, and each factory validates before
     * returning.
     */
    private GeoCoordinate() {
    }

    /**
     * Degrees are stored as given and converted once. E.g. fromDegrees(91, 0) gives about 1.588
     * rad, which is above π/2, so it throws IllegalArgumentException.
     */
    public static GeoCoordinate fromDegrees(final double latitude, final double longitude) {
        final GeoCoordinate res = new GeoCoordinate();
        res.latitudeRad = Math.toRadians(latitude);
        res.longitudeRad = Math.toRadians(longitude);
        res.latitudeDeg = latitude;
        res.longitudeDeg = longitude;
        res.validate();
        return res;
    }

    /**
     * Checks only the radian fields, so it must run after they are set; the exception carries no
     * message.
     */
    private void validate() {
        if (latitudeRad < MIN_LATITUDE_RAD || latitudeRad > MAX_LATITUDE_RAD) {
            throw new IllegalArgumentException();
        }
        if (longitudeRad < MIN_LONGITUDE_RAD || longitudeRad > MAX_LONGITUDE_RAD) {
            throw new IllegalArgumentException();
        }
    }

    public static GeoCoordinate fromRadians(final double latitude, final double longitude) {
        final GeoCoordinate res = new GeoCoordinate();
        res.latitudeRad = latitude;
        res.longitudeRad = longitude;
        res.latitudeDeg = Math.toDegrees(latitude);
        res.longitudeDeg = Math.toDegrees(longitude);
        res.validate();
        return res;
    }

    /**
     * Returns a description of the position in degrees and radians.
     */
    @Override
    public final String toString() {
        return "(" + latitudeDeg + "°, " + longitudeDeg + "°) = (" //
                + latitudeRad + " rad, " + longitudeRad + " rad)";
    }
}
