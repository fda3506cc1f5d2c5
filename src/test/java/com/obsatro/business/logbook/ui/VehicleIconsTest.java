/*
 * Checks VehicleIcons.getVehicleIcon, which maps a vehicle's type and colour plus an IconSize to a
 * drawable resource id. SMALL gives the vehicleicon_ drawables, LARGE the _128 drawables, and a
 * pair without an icon falls back to the blue car in the requested size.
 */
package com.obsatro.business.logbook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import com.obsatro.business.commons.model.IconSize;
import com.obsatro.business.commons.model.VehicleColor;
import com.obsatro.business.commons.model.VehicleDetails;
import com.obsatro.business.commons.model.VehicleType;
import com.obsatro.business.logbook.R;

public class VehicleIconsTest {

    /**
     * Sets only type and colour on a bare VehicleDetails, showing that these two fields are enough
     * for the lookup.
     */
    private static VehicleDetails vehicle(VehicleType type, VehicleColor color) {
        VehicleDetails vehicle = new VehicleDetails();
        vehicle.vehicleType = type;
        vehicle.vehicleColor = color;
        return vehicle;
    }

    @Test
    public void iconFollowsTypeColourAndSize() {
        VehicleDetails wagon = vehicle(VehicleType.car_station_wagon, VehicleColor.red);
        // One vehicle gives a different drawable per size: the vehicleicon_ set for SMALL and the
        // _128 set for LARGE.
        assertEquals(R.drawable.vehicleicon_car_station_wagon_red, VehicleIcons.getVehicleIcon(wagon, IconSize.SMALL));
        assertEquals(R.drawable.car_station_wagon_red_128, VehicleIcons.getVehicleIcon(wagon, IconSize.LARGE));
        assertEquals(R.drawable.taxi_uk_128,
                VehicleIcons.getVehicleIcon(vehicle(VehicleType.taxi, VehicleColor.uk), IconSize.LARGE));
    }

    @Test
    public void coloursOfOneTypeGetDifferentIcons() {
        int ivory = VehicleIcons.getVehicleIcon(vehicle(VehicleType.taxi, VehicleColor.ivory), IconSize.SMALL);
        int black = VehicleIcons.getVehicleIcon(vehicle(VehicleType.taxi, VehicleColor.black), IconSize.SMALL);
        assertEquals(R.drawable.vehicleicon_taxi_ivory, ivory);
        // Different colours of the same type must not share a drawable.
        assertNotEquals(ivory, black);
    }

    @Test
    public void pairWithoutIconFallsBackToBlueCar() {
        // firetruck only comes in red; a missing type or colour misses as well
        assertEquals(R.drawable.car_blue_128,
                VehicleIcons.getVehicleIcon(vehicle(VehicleType.firetruck, VehicleColor.blue), IconSize.LARGE));
        // A null type with a valid colour resolves to the SMALL blue car rather than failing.
        assertEquals(R.drawable.vehicleicon_car_blue,
                VehicleIcons.getVehicleIcon(vehicle(null, VehicleColor.red), IconSize.SMALL));
    }
}
