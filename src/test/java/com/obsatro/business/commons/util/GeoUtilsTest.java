/*
 * Checks GeoUtils.computeBounds, a box of 0.0009 degrees of latitude each way around a point
 * (about 100 m), including its wrap at 180 degrees of longitude, and checks GeoUtils.bearing in
 * whole degrees from north.
 */
package com.obsatro.business.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obsatro.business.commons.model.GeoPoint;

import org.junit.Test;

/** The "nearby" box for recent-entry suggestions and the street-view heading. */
public class GeoUtilsTest {

    @Test
    public void boxesAboutAHundredMetresAroundThePoint() {
        GeoUtils.Bounds bounds = GeoUtils.computeBounds(new GeoPoint(52.5, 13.4));
        assertFalse(bounds.intersectsMeridian);
        assertEquals(52.5 - 0.0009, bounds.lowerBound.latitude, 0.00001);
        assertEquals(52.5 + 0.0009, bounds.upperBound.latitude, 0.00001);
        // wider in longitude by 1 / cos(latitude)
        assertEquals(13.4 - 0.00148, bounds.lowerBound.longitude, 0.00001);
        // At 52.5 degrees the cosine is about 0.609, so 0.0009 / 0.609 gives the 0.00148 degrees
        // of longitude.
        assertEquals(13.4 + 0.00148, bounds.upperBound.longitude, 0.00001);
    }

    @Test
    public void wrapsAcrossTheDateLine() {
        GeoUtils.Bounds bounds = GeoUtils.computeBounds(new GeoPoint(0.0, 179.9995));
        assertTrue(bounds.intersectsMeridian);
        // 179.9995 - 0.0009 is 179.9986, while 179.9995 + 0.0009 = 180.0004 wraps to -179.9996, so
        // the box crosses the line and intersectsMeridian is set.
        assertEquals(179.9986, bounds.lowerBound.longitude, 0.0001);
        assertEquals(-179.9996, bounds.upperBound.longitude, 0.0001);
    }

    @Test
    public void bearingCountsFromNorth() {
        GeoPoint origin = new GeoPoint(0.0, 0.0);
        // Points north, east and south of the origin give 0, 90 and 180.
        assertEquals(0, GeoUtils.bearing(origin, new GeoPoint(1.0, 0.0)));
        assertEquals(90, GeoUtils.bearing(origin, new GeoPoint(0.0, 1.0)));
        assertEquals(180, GeoUtils.bearing(origin, new GeoPoint(-1.0, 0.0)));
    }
}
