/*
 * Derives a heading between two points and a small latitude/longitude box around one point. Bounds
 * keeps the box's two corners and flags whether it wraps past the 180 meridian, which
 * computeBounds causes by folding out-of-range longitudes back by a full turn.
 */
package com.obsatro.business.commons.util;

import com.obsatro.business.commons.model.GeoPoint;

/**
 * Geographical utils.
 */
public final class GeoUtils {

    /**
     * The bearing between 2 locations, in degrees, with north as 0.
     * 
     * @param from
     *            the starting location.
     * @param to
     *            the ending location.
     * @return the bearing in degrees ]-180..180].
     */
    public static int bearing(GeoPoint from, GeoPoint to) {
        // Treats microdegree differences as flat offsets, east as x and north as y: 1000 north and
        // 1000 east gives atan2(1000, 1000) = 45, due south gives 180, and the int cast truncates
        // toward zero.
        return (int) Math.toDegrees(Math.atan2(to.lonMicro - from.lonMicro, to.latMicro - from.latMicro));
    }

    /**
     * This container holds geographical bounds and remembers the intersection with the meridian 180.
     */
    public static final class Bounds {

        public final GeoPoint lowerBound;

        public final GeoPoint upperBound;

        public final boolean intersectsMeridian;

        public Bounds(GeoCoordinate[] coordinates) {
            lowerBound = new GeoPoint(coordinates[0].latitudeDeg, coordinates[0].longitudeDeg);
            upperBound = new GeoPoint(coordinates[1].latitudeDeg, coordinates[1].longitudeDeg);
            // Within computeBounds a lower longitude above the upper one only arises after one
            // edge is wrapped by 2π, so the box spans the meridian.
            intersectsMeridian = coordinates[0].longitudeRad > coordinates[1].longitudeRad;
        }

        @Override
        public final String toString() {
            return new StringBuilder("bound1 = ").append(lowerBound).append(", bound2 = ").append(upperBound).append(", meridian 180")
                    .append(intersectsMeridian ? " IS " : " NOT ").append("intersected").toString();
        }
    }

    /**
     * Computes the bounds around a given GeoPoint.
     * 
     * @param referenceLocation the starting location.
     * @return the bounds.
     */
    public static Bounds computeBounds(GeoPoint referenceLocation) {
        GeoCoordinate reference = GeoCoordinate.fromDegrees(referenceLocation.latitude, referenceLocation.longitude);
        // angular distance in radians
        double deltaMaxLatitude = 1.5696098420815538e-05;
        double minLatitude = reference.latitudeRad - deltaMaxLatitude;
        double maxLatitude = reference.latitudeRad + deltaMaxLatitude;
        double minLongitude;
        double maxLongitude;
        // Away from the poles the longitude half-width grows as cos(latitude) shrinks; near a pole
        // the box is clamped in latitude and widened to every longitude instead.
        if (minLatitude > GeoCoordinate.MIN_LATITUDE_RAD && maxLatitude < GeoCoordinate.MAX_LATITUDE_RAD) {
            double deltaMaxLongitude = Math.asin(Math.sin(deltaMaxLatitude) / Math.cos(reference.latitudeRad));
            minLongitude = reference.longitudeRad - deltaMaxLongitude;
            // An edge past the longitude limit is shifted by a full turn to stay in range, which
            // leaves the minimum greater than the maximum.
            if (minLongitude < GeoCoordinate.MIN_LONGITUDE_RAD) {
                minLongitude += 2.0 * Math.PI;
            }
            maxLongitude = reference.longitudeRad + deltaMaxLongitude;
            if (maxLongitude > GeoCoordinate.MAX_LONGITUDE_RAD) {
                maxLongitude -= 2.0 * Math.PI;
            }
        } else {
            minLatitude = Math.max(minLatitude, GeoCoordinate.MIN_LATITUDE_RAD);
            maxLatitude = Math.min(maxLatitude, GeoCoordinate.MAX_LATITUDE_RAD);
            minLongitude = GeoCoordinate.MIN_LONGITUDE_RAD;
            maxLongitude = GeoCoordinate.MAX_LONGITUDE_RAD;
        }
        GeoCoordinate[] coordinates = {GeoCoordinate.fromRadians(minLatitude, minLongitude), GeoCoordinate.fromRadians(maxLatitude,
                maxLongitude)};
        return new Bounds(coordinates);
    }

}
