/*
 * Turns a vehicle's type and color into an Android drawable resource id for one of two icon sizes.
 * A static initializer fills one shared map once. Each key is the string form of a type and a
 * color joined by a hyphen, and each value is a two-element array of drawable ids. getVehicleIcon
 * rebuilds the same key from a VehicleDetails and picks an array slot from a 1-based size index.
 * It falls back to the blue car pair when the pair has no entry. The map is filled when the class
 * is first initialized and only read afterwards, so callers need no setup call before their first
 * lookup.
 */
package com.obsatro.business.logbook.ui;

import com.obsatro.business.commons.model.VehicleColor;
import com.obsatro.business.commons.model.VehicleDetails;
import com.obsatro.business.commons.model.VehicleType;
import com.obsatro.business.logbook.R;

import java.util.HashMap;

/**
 * Helper class with reference to all vehicle icons.
 */
public final class VehicleIcons {

    /*
     * Maps "type-color" to the icon resource ids of the different sizes. The 1st entry is the small vehicle icon,
     * the 2nd entry is the 128 icon.
     */
    private static final HashMap<String, int[]> icons = new HashMap<String, int[]>();
    static {
        // Every array put in this block has exactly two elements, with the small icon at slot 0
        // and the 128 icon at slot 1. getVehicleIcon subtracts one from its size index and reads
        // that slot directly, so swapping the two ids in any entry makes that pair return the
        // wrong size for every caller. Each key is built by string concatenation from the type and
        // color values, exactly as getVehicleIcon builds its lookup key. Any change to how one
        // side forms the key must be made on the other side too, or every lookup misses and falls
        // back.
        icons.put(VehicleType.ambulance + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_ambulance_blue,
          R.drawable.ambulance_blue_128 });
        // This type has only four colors in the map: blue, green, red and white. A detail of this
        // type recorded as black, grey, orange or yellow builds a key with no entry. For example,
        // a yellow one asked for with size index 1 gets R.drawable.vehicleicon_car_blue, not any
        // icon of this type.
        icons.put(VehicleType.ambulance + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_ambulance_green,
          R.drawable.ambulance_green_128 });
        // Concatenation uses the string form of the type and the color values. If two different
        // pairs ever produced the same text, the later put would replace the earlier array. One of
        // the two vehicles would then show the other's icons without any error.
        icons.put(VehicleType.ambulance + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_ambulance_red,
          R.drawable.ambulance_red_128 });
        // Both ids in each entry are R.drawable fields, which the Android build generates from the
        // drawable resources. An entry whose drawable has no resource file does not compile, so a
        // new color needs both its small and its 128 image added first.
        icons.put(VehicleType.ambulance + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_ambulance_white,
          R.drawable.ambulance_white_128 });

        // From here most types carry the same eight colors: black, blue, green, grey, orange, red,
        // white and yellow, each put once. The order of the puts has no effect on lookups, since a
        // HashMap keeps no insertion order and no key in this block repeats.
        icons.put(VehicleType.ape + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_ape_black,
          R.drawable.ape_black_128 });
        // Like every other value in the map, this array is created inline and stored only in the
        // map. getVehicleIcon hands out single int elements, never the array itself, so no caller
        // can change a stored id through a return value.
        icons.put(VehicleType.ape + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_ape_blue,
          R.drawable.ape_blue_128 });
        icons.put(VehicleType.ape + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_ape_green,
          R.drawable.ape_green_128 });
        icons.put(VehicleType.ape + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_ape_grey,
          R.drawable.ape_grey_128 });
        icons.put(VehicleType.ape + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_ape_orange,
          R.drawable.ape_orange_128 });
        icons.put(VehicleType.ape + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_ape_red,
          R.drawable.ape_red_128 });
        icons.put(VehicleType.ape + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_ape_white,
          R.drawable.ape_white_128 });
        icons.put(VehicleType.ape + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_ape_yellow,
          R.drawable.ape_yellow_128 });

        // Worked example of the two slots: a black vehicle of this type asked for with size index
        // 1 reads slot 0 and returns R.drawable.vehicleicon_bike_black. With size index 2 it reads
        // slot 1 and returns R.drawable.bike_black_128.
        icons.put(VehicleType.bike + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_bike_black,
          R.drawable.bike_black_128 });
        icons.put(VehicleType.bike + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_bike_blue,
          R.drawable.bike_blue_128 });
        icons.put(VehicleType.bike + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_bike_green,
          R.drawable.bike_green_128 });
        icons.put(VehicleType.bike + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_bike_grey,
          R.drawable.bike_grey_128 });
        icons.put(VehicleType.bike + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_bike_orange,
          R.drawable.bike_orange_128 });
        icons.put(VehicleType.bike + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_bike_red,
          R.drawable.bike_red_128 });
        icons.put(VehicleType.bike + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_bike_white,
          R.drawable.bike_white_128 });
        icons.put(VehicleType.bike + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_bike_yellow,
          R.drawable.bike_yellow_128 });

        // The small and the 128 id of one entry must show the same type and color. Pairing, say,
        // this type's small icon with a car 128 icon still compiles and looks up fine, but the
        // vehicle would change appearance depending on the size requested.
        icons.put(VehicleType.bus + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_bus_black,
          R.drawable.bus_black_128 });
        icons.put(VehicleType.bus + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_bus_blue,
          R.drawable.bus_blue_128 });
        icons.put(VehicleType.bus + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_bus_green,
          R.drawable.bus_green_128 });
        icons.put(VehicleType.bus + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_bus_grey,
          R.drawable.bus_grey_128 });
        icons.put(VehicleType.bus + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_bus_orange,
          R.drawable.bus_orange_128 });
        icons.put(VehicleType.bus + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_bus_red,
          R.drawable.bus_red_128 });
        icons.put(VehicleType.bus + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_bus_white,
          R.drawable.bus_white_128 });
        icons.put(VehicleType.bus + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_bus_yellow,
          R.drawable.bus_yellow_128 });

        // HashMap compares keys with String.equals, so a lookup matches only when the text is
        // identical, including letter case. A type or color whose string form differed even in
        // case from the one used here would miss and fall back to the blue car icons.
        icons.put(VehicleType.caddy + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_caddy_black,
          R.drawable.caddy_black_128 });
        icons.put(VehicleType.caddy + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_caddy_blue,
          R.drawable.caddy_blue_128 });
        icons.put(VehicleType.caddy + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_caddy_green,
          R.drawable.caddy_green_128 });
        icons.put(VehicleType.caddy + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_caddy_grey,
          R.drawable.caddy_grey_128 });
        icons.put(VehicleType.caddy + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_caddy_orange,
          R.drawable.caddy_orange_128 });
        icons.put(VehicleType.caddy + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_caddy_red,
          R.drawable.caddy_red_128 });
        icons.put(VehicleType.caddy + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_caddy_white,
          R.drawable.caddy_white_128 });
        icons.put(VehicleType.caddy + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_caddy_yellow,
          R.drawable.caddy_yellow_128 });

        // This group holds the entry that every failed lookup falls back to, so its blue member
        // has a role beyond showing a blue car.
        icons.put(VehicleType.car + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_car_black,
          R.drawable.car_black_128 });
        // getVehicleIcon's fallback branch fetches this exact key and indexes the result without a
        // null check. If this entry were removed or its key changed, every unmatched vehicle would
        // throw a NullPointerException instead of getting an icon.
        icons.put(VehicleType.car + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_car_blue,
          R.drawable.car_blue_128 });
        icons.put(VehicleType.car + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_car_green,
          R.drawable.car_green_128 });
        icons.put(VehicleType.car + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_car_grey,
          R.drawable.car_grey_128 });
        icons.put(VehicleType.car + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_car_orange,
          R.drawable.car_orange_128 });
        icons.put(VehicleType.car + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_car_red,
          R.drawable.car_red_128 });
        icons.put(VehicleType.car + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_car_white,
          R.drawable.car_white_128 });
        icons.put(VehicleType.car + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_car_yellow,
          R.drawable.car_yellow_128 });

        // Keys are whole-string matches, not prefix matches. Although this type's identifier
        // begins with car, its entries never answer a lookup for a plain car, and car entries
        // never answer one for this type.
        icons.put(VehicleType.car_station_wagon + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_car_station_wagon_black,
          R.drawable.car_station_wagon_black_128 });
        icons.put(VehicleType.car_station_wagon + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_car_station_wagon_blue,
          R.drawable.car_station_wagon_blue_128 });
        icons.put(VehicleType.car_station_wagon + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_car_station_wagon_green,
          R.drawable.car_station_wagon_green_128 });
        icons.put(VehicleType.car_station_wagon + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_car_station_wagon_grey,
          R.drawable.car_station_wagon_grey_128 });
        icons.put(VehicleType.car_station_wagon + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_car_station_wagon_orange,
          R.drawable.car_station_wagon_orange_128 });
        icons.put(VehicleType.car_station_wagon + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_car_station_wagon_red,
          R.drawable.car_station_wagon_red_128 });
        icons.put(VehicleType.car_station_wagon + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_car_station_wagon_white,
          R.drawable.car_station_wagon_white_128 });
        icons.put(VehicleType.car_station_wagon + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_car_station_wagon_yellow,
          R.drawable.car_station_wagon_yellow_128 });

        // A color outside the common eight, such as ivory or uk, exists in the map only for taxis.
        // A vehicle of this type with either color misses and gets the blue car icons rather than
        // an icon of its own type.
        icons.put(VehicleType.concrete_lorry + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_concrete_lorry_black,
          R.drawable.concrete_lorry_black_128 });
        icons.put(VehicleType.concrete_lorry + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_concrete_lorry_blue,
          R.drawable.concrete_lorry_blue_128 });
        icons.put(VehicleType.concrete_lorry + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_concrete_lorry_green,
          R.drawable.concrete_lorry_green_128 });
        icons.put(VehicleType.concrete_lorry + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_concrete_lorry_grey,
          R.drawable.concrete_lorry_grey_128 });
        icons.put(VehicleType.concrete_lorry + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_concrete_lorry_orange,
          R.drawable.concrete_lorry_orange_128 });
        icons.put(VehicleType.concrete_lorry + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_concrete_lorry_red,
          R.drawable.concrete_lorry_red_128 });
        icons.put(VehicleType.concrete_lorry + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_concrete_lorry_white,
          R.drawable.concrete_lorry_white_128 });
        icons.put(VehicleType.concrete_lorry + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_concrete_lorry_yellow,
          R.drawable.concrete_lorry_yellow_128 });

        // The map starts with default capacity and grows as these puts fill it. All that work
        // happens during class initialization, so the first call to getVehicleIcon pays for
        // building the whole table and later calls only hash one short string.
        icons.put(VehicleType.containership + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_containership_black,
          R.drawable.containership_black_128 });
        icons.put(VehicleType.containership + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_containership_blue,
          R.drawable.containership_blue_128 });
        icons.put(VehicleType.containership + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_containership_green,
          R.drawable.containership_green_128 });
        icons.put(VehicleType.containership + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_containership_grey,
          R.drawable.containership_grey_128 });
        icons.put(VehicleType.containership + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_containership_orange,
          R.drawable.containership_orange_128 });
        icons.put(VehicleType.containership + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_containership_red,
          R.drawable.containership_red_128 });
        icons.put(VehicleType.containership + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_containership_white,
          R.drawable.containership_white_128 });
        icons.put(VehicleType.containership + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_containership_yellow,
          R.drawable.containership_yellow_128 });

        // Lookups from several threads need no locking around this map. It is fully built inside
        // the static initializer, the JVM makes the state reached at the end of class
        // initialization visible to every thread that then uses the class, and no code in this
        // class writes to the map afterwards.
        icons.put(VehicleType.crane + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_crane_black,
          R.drawable.crane_black_128 });
        icons.put(VehicleType.crane + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_crane_blue,
          R.drawable.crane_blue_128 });
        icons.put(VehicleType.crane + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_crane_green,
          R.drawable.crane_green_128 });
        icons.put(VehicleType.crane + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_crane_grey,
          R.drawable.crane_grey_128 });
        icons.put(VehicleType.crane + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_crane_orange,
          R.drawable.crane_orange_128 });
        icons.put(VehicleType.crane + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_crane_red,
          R.drawable.crane_red_128 });
        icons.put(VehicleType.crane + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_crane_white,
          R.drawable.crane_white_128 });
        icons.put(VehicleType.crane + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_crane_yellow,
          R.drawable.crane_yellow_128 });

        // The size index is not range-checked. getVehicleIcon with size index 0 for any vehicle,
        // including one of this type, computes slot -1 and throws ArrayIndexOutOfBoundsException
        // rather than falling back.
        icons.put(VehicleType.deposit_tipper + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_deposit_tipper_black,
          R.drawable.deposit_tipper_black_128 });
        icons.put(VehicleType.deposit_tipper + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_deposit_tipper_blue,
          R.drawable.deposit_tipper_blue_128 });
        icons.put(VehicleType.deposit_tipper + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_deposit_tipper_green,
          R.drawable.deposit_tipper_green_128 });
        icons.put(VehicleType.deposit_tipper + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_deposit_tipper_grey,
          R.drawable.deposit_tipper_grey_128 });
        icons.put(VehicleType.deposit_tipper + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_deposit_tipper_orange,
          R.drawable.deposit_tipper_orange_128 });
        icons.put(VehicleType.deposit_tipper + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_deposit_tipper_red,
          R.drawable.deposit_tipper_red_128 });
        icons.put(VehicleType.deposit_tipper + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_deposit_tipper_white,
          R.drawable.deposit_tipper_white_128 });
        icons.put(VehicleType.deposit_tipper + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_deposit_tipper_yellow,
          R.drawable.deposit_tipper_yellow_128 });

        // Likewise, size index 3 computes slot 2, which no array here has, so it throws
        // ArrayIndexOutOfBoundsException. Only the values 1 and 2 return an id, for every entry
        // and for the fallback.
        icons.put(VehicleType.dump_truck + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_dump_truck_black,
          R.drawable.dump_truck_black_128 });
        icons.put(VehicleType.dump_truck + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_dump_truck_blue,
          R.drawable.dump_truck_blue_128 });
        icons.put(VehicleType.dump_truck + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_dump_truck_green,
          R.drawable.dump_truck_green_128 });
        icons.put(VehicleType.dump_truck + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_dump_truck_grey,
          R.drawable.dump_truck_grey_128 });
        icons.put(VehicleType.dump_truck + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_dump_truck_orange,
          R.drawable.dump_truck_orange_128 });
        icons.put(VehicleType.dump_truck + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_dump_truck_red,
          R.drawable.dump_truck_red_128 });
        icons.put(VehicleType.dump_truck + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_dump_truck_white,
          R.drawable.dump_truck_white_128 });
        icons.put(VehicleType.dump_truck + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_dump_truck_yellow,
          R.drawable.dump_truck_yellow_128 });

        // Class initialization, and with it this whole static block, is triggered by the first
        // call to getVehicleIcon. If any R.drawable field could not be resolved at that point, the
        // failure would surface as an initialization error on that first call.
        icons.put(VehicleType.excavator + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_excavator_black,
          R.drawable.excavator_black_128 });
        icons.put(VehicleType.excavator + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_excavator_blue,
          R.drawable.excavator_blue_128 });
        icons.put(VehicleType.excavator + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_excavator_green,
          R.drawable.excavator_green_128 });
        icons.put(VehicleType.excavator + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_excavator_grey,
          R.drawable.excavator_grey_128 });
        icons.put(VehicleType.excavator + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_excavator_orange,
          R.drawable.excavator_orange_128 });
        icons.put(VehicleType.excavator + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_excavator_red,
          R.drawable.excavator_red_128 });
        icons.put(VehicleType.excavator + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_excavator_white,
          R.drawable.excavator_white_128 });
        icons.put(VehicleType.excavator + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_excavator_yellow,
          R.drawable.excavator_yellow_128 });

        // This type has only one color in the map. A black one asked for with size index 2 misses
        // the map and returns R.drawable.car_blue_128, so a firetruck recorded in any color but
        // red is shown as a blue car.
        icons.put(VehicleType.firetruck + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_firetruck_red,
          R.drawable.firetruck_red_128 });

        // The full set of eight colors resumes after the single-color group above. A lookup for
        // any of them with this type finds its own pair and never reaches the fallback.
        icons.put(VehicleType.garbage_truck + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_garbage_truck_black,
          R.drawable.garbage_truck_black_128 });
        icons.put(VehicleType.garbage_truck + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_garbage_truck_blue,
          R.drawable.garbage_truck_blue_128 });
        icons.put(VehicleType.garbage_truck + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_garbage_truck_green,
          R.drawable.garbage_truck_green_128 });
        icons.put(VehicleType.garbage_truck + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_garbage_truck_grey,
          R.drawable.garbage_truck_grey_128 });
        icons.put(VehicleType.garbage_truck + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_garbage_truck_orange,
          R.drawable.garbage_truck_orange_128 });
        icons.put(VehicleType.garbage_truck + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_garbage_truck_red,
          R.drawable.garbage_truck_red_128 });
        icons.put(VehicleType.garbage_truck + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_garbage_truck_white,
          R.drawable.garbage_truck_white_128 });
        icons.put(VehicleType.garbage_truck + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_garbage_truck_yellow,
          R.drawable.garbage_truck_yellow_128 });

        // This type, heavyweight_truck and heavyweight_truck_trailer are three distinct keys with
        // three distinct sets of drawables. A lookup matches only the exact type string, so
        // similar names never share icons.
        icons.put(VehicleType.heavy_truck + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_heavy_truck_black,
          R.drawable.heavy_truck_black_128 });
        icons.put(VehicleType.heavy_truck + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_heavy_truck_blue,
          R.drawable.heavy_truck_blue_128 });
        icons.put(VehicleType.heavy_truck + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_heavy_truck_green,
          R.drawable.heavy_truck_green_128 });
        icons.put(VehicleType.heavy_truck + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_heavy_truck_grey,
          R.drawable.heavy_truck_grey_128 });
        icons.put(VehicleType.heavy_truck + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_heavy_truck_orange,
          R.drawable.heavy_truck_orange_128 });
        icons.put(VehicleType.heavy_truck + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_heavy_truck_red,
          R.drawable.heavy_truck_red_128 });
        icons.put(VehicleType.heavy_truck + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_heavy_truck_white,
          R.drawable.heavy_truck_white_128 });
        icons.put(VehicleType.heavy_truck + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_heavy_truck_yellow,
          R.drawable.heavy_truck_yellow_128 });

        // Eight colors, each pointing to its own drawables. No entry here reuses another type's
        // images, so changing one of these ids affects only vehicles of this exact type and color.
        icons.put(VehicleType.heavyweight_truck + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_heavyweight_truck_black,
          R.drawable.heavyweight_truck_black_128 });
        icons.put(VehicleType.heavyweight_truck + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_heavyweight_truck_blue,
          R.drawable.heavyweight_truck_blue_128 });
        icons.put(VehicleType.heavyweight_truck + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_heavyweight_truck_green,
          R.drawable.heavyweight_truck_green_128 });
        icons.put(VehicleType.heavyweight_truck + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_heavyweight_truck_grey,
          R.drawable.heavyweight_truck_grey_128 });
        icons.put(VehicleType.heavyweight_truck + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_heavyweight_truck_orange,
          R.drawable.heavyweight_truck_orange_128 });
        icons.put(VehicleType.heavyweight_truck + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_heavyweight_truck_red,
          R.drawable.heavyweight_truck_red_128 });
        icons.put(VehicleType.heavyweight_truck + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_heavyweight_truck_white,
          R.drawable.heavyweight_truck_white_128 });
        icons.put(VehicleType.heavyweight_truck + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_heavyweight_truck_yellow,
          R.drawable.heavyweight_truck_yellow_128 });

        // The trailer variant of the type above has its own entries, so giving a vehicle this type
        // instead of the plain one changes both its small and 128 icon.
        icons.put(VehicleType.heavyweight_truck_trailer + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_heavyweight_truck_trailer_black,
          R.drawable.heavyweight_truck_trailer_black_128 });
        icons.put(VehicleType.heavyweight_truck_trailer + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_heavyweight_truck_trailer_blue,
          R.drawable.heavyweight_truck_trailer_blue_128 });
        icons.put(VehicleType.heavyweight_truck_trailer + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_heavyweight_truck_trailer_green,
          R.drawable.heavyweight_truck_trailer_green_128 });
        icons.put(VehicleType.heavyweight_truck_trailer + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_heavyweight_truck_trailer_grey,
          R.drawable.heavyweight_truck_trailer_grey_128 });
        icons.put(VehicleType.heavyweight_truck_trailer + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_heavyweight_truck_trailer_orange,
          R.drawable.heavyweight_truck_trailer_orange_128 });
        icons.put(VehicleType.heavyweight_truck_trailer + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_heavyweight_truck_trailer_red,
          R.drawable.heavyweight_truck_trailer_red_128 });
        icons.put(VehicleType.heavyweight_truck_trailer + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_heavyweight_truck_trailer_white,
          R.drawable.heavyweight_truck_trailer_white_128 });
        icons.put(VehicleType.heavyweight_truck_trailer + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_heavyweight_truck_trailer_yellow,
          R.drawable.heavyweight_truck_trailer_yellow_128 });

        // This type and pallet_truck further down are separate keys; neither falls back to the
        // other when a color is missing. Both miss straight to the blue car pair.
        icons.put(VehicleType.light_truck_pallet + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_light_truck_pallet_black,
          R.drawable.light_truck_pallet_black_128 });
        icons.put(VehicleType.light_truck_pallet + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_light_truck_pallet_blue,
          R.drawable.light_truck_pallet_blue_128 });
        icons.put(VehicleType.light_truck_pallet + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_light_truck_pallet_green,
          R.drawable.light_truck_pallet_green_128 });
        icons.put(VehicleType.light_truck_pallet + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_light_truck_pallet_grey,
          R.drawable.light_truck_pallet_grey_128 });
        icons.put(VehicleType.light_truck_pallet + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_light_truck_pallet_orange,
          R.drawable.light_truck_pallet_orange_128 });
        icons.put(VehicleType.light_truck_pallet + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_light_truck_pallet_red,
          R.drawable.light_truck_pallet_red_128 });
        icons.put(VehicleType.light_truck_pallet + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_light_truck_pallet_white,
          R.drawable.light_truck_pallet_white_128 });
        icons.put(VehicleType.light_truck_pallet + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_light_truck_pallet_yellow,
          R.drawable.light_truck_pallet_yellow_128 });

        // HashMap.put returns the previous value for a key, and every put here ignores it. A key
        // accidentally added twice would silently replace the first array, leaving no error to
        // notice.
        icons.put(VehicleType.link + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_link_black,
          R.drawable.link_black_128 });
        icons.put(VehicleType.link + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_link_blue,
          R.drawable.link_blue_128 });
        icons.put(VehicleType.link + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_link_green,
          R.drawable.link_green_128 });
        icons.put(VehicleType.link + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_link_grey,
          R.drawable.link_grey_128 });
        icons.put(VehicleType.link + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_link_orange,
          R.drawable.link_orange_128 });
        icons.put(VehicleType.link + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_link_red,
          R.drawable.link_red_128 });
        icons.put(VehicleType.link + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_link_white,
          R.drawable.link_white_128 });
        icons.put(VehicleType.link + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_link_yellow,
          R.drawable.link_yellow_128 });

        // Across the block the small id is named vehicleicon_ followed by type and color, and the
        // large id is type, color, then _128. A new entry that broke this naming would still work,
        // as lookup depends only on the key and the slot order.
        icons.put(VehicleType.loader + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_loader_black,
          R.drawable.loader_black_128 });
        icons.put(VehicleType.loader + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_loader_blue,
          R.drawable.loader_blue_128 });
        icons.put(VehicleType.loader + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_loader_green,
          R.drawable.loader_green_128 });
        icons.put(VehicleType.loader + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_loader_grey,
          R.drawable.loader_grey_128 });
        icons.put(VehicleType.loader + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_loader_orange,
          R.drawable.loader_orange_128 });
        icons.put(VehicleType.loader + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_loader_red,
          R.drawable.loader_red_128 });
        icons.put(VehicleType.loader + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_loader_white,
          R.drawable.loader_white_128 });
        icons.put(VehicleType.loader + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_loader_yellow,
          R.drawable.loader_yellow_128 });

        // getVehicleIcon reads fields of the vehicle without a null check, so passing a null
        // VehicleDetails throws a NullPointerException before the map is consulted, whatever the
        // type would have been.
        icons.put(VehicleType.medium_truck + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_medium_truck_black,
          R.drawable.medium_truck_black_128 });
        icons.put(VehicleType.medium_truck + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_medium_truck_blue,
          R.drawable.medium_truck_blue_128 });
        icons.put(VehicleType.medium_truck + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_medium_truck_green,
          R.drawable.medium_truck_green_128 });
        icons.put(VehicleType.medium_truck + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_medium_truck_grey,
          R.drawable.medium_truck_grey_128 });
        icons.put(VehicleType.medium_truck + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_medium_truck_orange,
          R.drawable.medium_truck_orange_128 });
        icons.put(VehicleType.medium_truck + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_medium_truck_red,
          R.drawable.medium_truck_red_128 });
        icons.put(VehicleType.medium_truck + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_medium_truck_white,
          R.drawable.medium_truck_white_128 });
        icons.put(VehicleType.medium_truck + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_medium_truck_yellow,
          R.drawable.medium_truck_yellow_128 });

        // Eight colors again. A lookup with a type that has no group at all in this block misses
        // on every color, so its vehicles all show as a blue car of the requested size.
        icons.put(VehicleType.multicar + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_multicar_black,
          R.drawable.multicar_black_128 });
        icons.put(VehicleType.multicar + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_multicar_blue,
          R.drawable.multicar_blue_128 });
        icons.put(VehicleType.multicar + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_multicar_green,
          R.drawable.multicar_green_128 });
        icons.put(VehicleType.multicar + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_multicar_grey,
          R.drawable.multicar_grey_128 });
        icons.put(VehicleType.multicar + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_multicar_orange,
          R.drawable.multicar_orange_128 });
        icons.put(VehicleType.multicar + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_multicar_red,
          R.drawable.multicar_red_128 });
        icons.put(VehicleType.multicar + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_multicar_white,
          R.drawable.multicar_white_128 });
        icons.put(VehicleType.multicar + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_multicar_yellow,
          R.drawable.multicar_yellow_128 });

        // Adding a color for this type means putting a new key built the same way, with both
        // drawables in small-then-128 order. No other code in this class lists the colors, so
        // nothing else needs to change for the lookup to find it.
        icons.put(VehicleType.multivan + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_multivan_black,
          R.drawable.multivan_black_128 });
        icons.put(VehicleType.multivan + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_multivan_blue,
          R.drawable.multivan_blue_128 });
        icons.put(VehicleType.multivan + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_multivan_green,
          R.drawable.multivan_green_128 });
        icons.put(VehicleType.multivan + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_multivan_grey,
          R.drawable.multivan_grey_128 });
        icons.put(VehicleType.multivan + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_multivan_orange,
          R.drawable.multivan_orange_128 });
        icons.put(VehicleType.multivan + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_multivan_red,
          R.drawable.multivan_red_128 });
        icons.put(VehicleType.multivan + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_multivan_white,
          R.drawable.multivan_white_128 });
        icons.put(VehicleType.multivan + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_multivan_yellow,
          R.drawable.multivan_yellow_128 });

        // Full eight-color group, kept apart from light_truck_pallet above. A vehicle recorded
        // with one of these two types always gets that type's own images.
        icons.put(VehicleType.pallet_truck + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_pallet_truck_black,
          R.drawable.pallet_truck_black_128 });
        icons.put(VehicleType.pallet_truck + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_pallet_truck_blue,
          R.drawable.pallet_truck_blue_128 });
        icons.put(VehicleType.pallet_truck + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_pallet_truck_green,
          R.drawable.pallet_truck_green_128 });
        icons.put(VehicleType.pallet_truck + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_pallet_truck_grey,
          R.drawable.pallet_truck_grey_128 });
        icons.put(VehicleType.pallet_truck + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_pallet_truck_orange,
          R.drawable.pallet_truck_orange_128 });
        icons.put(VehicleType.pallet_truck + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_pallet_truck_red,
          R.drawable.pallet_truck_red_128 });
        icons.put(VehicleType.pallet_truck + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_pallet_truck_white,
          R.drawable.pallet_truck_white_128 });
        icons.put(VehicleType.pallet_truck + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_pallet_truck_yellow,
          R.drawable.pallet_truck_yellow_128 });

        // Worked example: a grey vehicle of this type with size index 2 builds the key from its
        // type and grey, finds this group's grey array and returns slot 1,
        // R.drawable.pickup_grey_128.
        icons.put(VehicleType.pickup + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_pickup_black,
          R.drawable.pickup_black_128 });
        icons.put(VehicleType.pickup + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_pickup_blue,
          R.drawable.pickup_blue_128 });
        icons.put(VehicleType.pickup + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_pickup_green,
          R.drawable.pickup_green_128 });
        icons.put(VehicleType.pickup + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_pickup_grey,
          R.drawable.pickup_grey_128 });
        icons.put(VehicleType.pickup + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_pickup_orange,
          R.drawable.pickup_orange_128 });
        icons.put(VehicleType.pickup + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_pickup_red,
          R.drawable.pickup_red_128 });
        icons.put(VehicleType.pickup + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_pickup_white,
          R.drawable.pickup_white_128 });
        icons.put(VehicleType.pickup + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_pickup_yellow,
          R.drawable.pickup_yellow_128 });

        // Only blue and green exist for this type. A white one misses and with size index 1
        // returns R.drawable.vehicleicon_car_blue, so police vehicles in any other color look like
        // ordinary blue cars.
        icons.put(VehicleType.police + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_police_blue,
          R.drawable.police_blue_128 });
        // This is the last of the two entries for this type; the next group returns to eight
        // colors.
        icons.put(VehicleType.police + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_police_green,
          R.drawable.police_green_128 });

        // Eight colors with their own drawables. As with every group, a null color makes the key
        // miss and sends the lookup to the blue car pair.
        icons.put(VehicleType.sprinter + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_sprinter_black,
          R.drawable.sprinter_black_128 });
        icons.put(VehicleType.sprinter + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_sprinter_blue,
          R.drawable.sprinter_blue_128 });
        icons.put(VehicleType.sprinter + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_sprinter_green,
          R.drawable.sprinter_green_128 });
        icons.put(VehicleType.sprinter + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_sprinter_grey,
          R.drawable.sprinter_grey_128 });
        icons.put(VehicleType.sprinter + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_sprinter_orange,
          R.drawable.sprinter_orange_128 });
        icons.put(VehicleType.sprinter + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_sprinter_red,
          R.drawable.sprinter_red_128 });
        icons.put(VehicleType.sprinter + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_sprinter_white,
          R.drawable.sprinter_white_128 });
        icons.put(VehicleType.sprinter + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_sprinter_yellow,
          R.drawable.sprinter_yellow_128 });

        // Eight colors, with the same slot order as every other entry. A caller that wants both
        // sizes for one vehicle calls getVehicleIcon twice, once with 1 and once with 2, and gets
        // ids from the same array.
        icons.put(VehicleType.street_sweeper + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_street_sweeper_black,
          R.drawable.street_sweeper_black_128 });
        icons.put(VehicleType.street_sweeper + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_street_sweeper_blue,
          R.drawable.street_sweeper_blue_128 });
        icons.put(VehicleType.street_sweeper + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_street_sweeper_green,
          R.drawable.street_sweeper_green_128 });
        icons.put(VehicleType.street_sweeper + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_street_sweeper_grey,
          R.drawable.street_sweeper_grey_128 });
        icons.put(VehicleType.street_sweeper + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_street_sweeper_orange,
          R.drawable.street_sweeper_orange_128 });
        icons.put(VehicleType.street_sweeper + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_street_sweeper_red,
          R.drawable.street_sweeper_red_128 });
        icons.put(VehicleType.street_sweeper + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_street_sweeper_white,
          R.drawable.street_sweeper_white_128 });
        icons.put(VehicleType.street_sweeper + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_street_sweeper_yellow,
          R.drawable.street_sweeper_yellow_128 });

        // Full eight-color group. Because arrays are looked up by exact key, a vehicle of this
        // type in black never borrows another black vehicle's icon when one of its own drawables
        // is wrong; the wrong drawable is simply shown.
        icons.put(VehicleType.suv + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_suv_black,
          R.drawable.suv_black_128 });
        icons.put(VehicleType.suv + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_suv_blue,
          R.drawable.suv_blue_128 });
        icons.put(VehicleType.suv + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_suv_green,
          R.drawable.suv_green_128 });
        icons.put(VehicleType.suv + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_suv_grey,
          R.drawable.suv_grey_128 });
        icons.put(VehicleType.suv + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_suv_orange,
          R.drawable.suv_orange_128 });
        icons.put(VehicleType.suv + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_suv_red,
          R.drawable.suv_red_128 });
        icons.put(VehicleType.suv + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_suv_white,
          R.drawable.suv_white_128 });
        icons.put(VehicleType.suv + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_suv_yellow,
          R.drawable.suv_yellow_128 });
        
        // Eight colors. The trailing whitespace after the last entry of this group has no effect
        // on the map.
        icons.put(VehicleType.tanker_truck + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_tanker_truck_black,
          R.drawable.tanker_truck_black_128 });
        icons.put(VehicleType.tanker_truck + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_tanker_truck_blue,
          R.drawable.tanker_truck_blue_128 });
        icons.put(VehicleType.tanker_truck + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_tanker_truck_green,
          R.drawable.tanker_truck_green_128 });
        icons.put(VehicleType.tanker_truck + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_tanker_truck_grey,
          R.drawable.tanker_truck_grey_128 });
        icons.put(VehicleType.tanker_truck + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_tanker_truck_orange,
          R.drawable.tanker_truck_orange_128 });
        icons.put(VehicleType.tanker_truck + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_tanker_truck_red,
          R.drawable.tanker_truck_red_128 });
        icons.put(VehicleType.tanker_truck + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_tanker_truck_white,
          R.drawable.tanker_truck_white_128 });
        icons.put(VehicleType.tanker_truck + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_tanker_truck_yellow,
          R.drawable.tanker_truck_yellow_128 });        

        // Ten colors exist for this type, the most of any type here: the common eight plus ivory
        // and uk, placed in alphabetical order among them.
        icons.put(VehicleType.taxi + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_taxi_black,
          R.drawable.taxi_black_128 });
        icons.put(VehicleType.taxi + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_taxi_blue,
          R.drawable.taxi_blue_128 });
        icons.put(VehicleType.taxi + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_taxi_green,
          R.drawable.taxi_green_128 });
        icons.put(VehicleType.taxi + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_taxi_grey,
          R.drawable.taxi_grey_128 });
        // Ivory appears only in this group, so a lookup pairing ivory with any other type has no
        // entry and returns the blue car pair.
        icons.put(VehicleType.taxi + "-" + VehicleColor.ivory, new int[] {
          R.drawable.vehicleicon_taxi_ivory,
          R.drawable.taxi_ivory_128 });
        icons.put(VehicleType.taxi + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_taxi_orange,
          R.drawable.taxi_orange_128 });
        icons.put(VehicleType.taxi + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_taxi_red,
          R.drawable.taxi_red_128 });
        // The color uk also exists only for this type, so the same fallback to the blue car
        // applies to any other type given this color.
        icons.put(VehicleType.taxi + "-" + VehicleColor.uk, new int[] {
          R.drawable.vehicleicon_taxi_uk,
          R.drawable.taxi_uk_128 });
        icons.put(VehicleType.taxi + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_taxi_white,
          R.drawable.taxi_white_128 });
        icons.put(VehicleType.taxi + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_taxi_yellow,
          R.drawable.taxi_yellow_128 });

        // Back to the eight-color pattern. Every lookup for one of these colors with this type is
        // answered by its own pair without touching the fallback.
        icons.put(VehicleType.tractor + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_tractor_black,
          R.drawable.tractor_black_128 });
        icons.put(VehicleType.tractor + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_tractor_blue,
          R.drawable.tractor_blue_128 });
        icons.put(VehicleType.tractor + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_tractor_green,
          R.drawable.tractor_green_128 });
        icons.put(VehicleType.tractor + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_tractor_grey,
          R.drawable.tractor_grey_128 });
        icons.put(VehicleType.tractor + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_tractor_orange,
          R.drawable.tractor_orange_128 });
        icons.put(VehicleType.tractor + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_tractor_red,
          R.drawable.tractor_red_128 });
        icons.put(VehicleType.tractor + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_tractor_white,
          R.drawable.tractor_white_128 });
        icons.put(VehicleType.tractor + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_tractor_yellow,
          R.drawable.tractor_yellow_128 });

        // This type, truck_trailer, truck_with_trailer and heavyweight_truck_trailer each have
        // separate keys and drawables. A vehicle must carry the exact type to get the matching
        // images.
        icons.put(VehicleType.trailer + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_trailer_black,
          R.drawable.trailer_black_128 });
        icons.put(VehicleType.trailer + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_trailer_blue,
          R.drawable.trailer_blue_128 });
        icons.put(VehicleType.trailer + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_trailer_green,
          R.drawable.trailer_green_128 });
        icons.put(VehicleType.trailer + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_trailer_grey,
          R.drawable.trailer_grey_128 });
        icons.put(VehicleType.trailer + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_trailer_orange,
          R.drawable.trailer_orange_128 });
        icons.put(VehicleType.trailer + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_trailer_red,
          R.drawable.trailer_red_128 });
        icons.put(VehicleType.trailer + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_trailer_white,
          R.drawable.trailer_white_128 });
        icons.put(VehicleType.trailer + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_trailer_yellow,
          R.drawable.trailer_yellow_128 });

        // Eight colors. A lookup for this type never matches truck_trailer, truck_with_trailer or
        // truck_wrecker entries, since the hyphen follows the whole type text in every key.
        icons.put(VehicleType.truck + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_truck_black,
          R.drawable.truck_black_128 });
        icons.put(VehicleType.truck + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_truck_blue,
          R.drawable.truck_blue_128 });
        icons.put(VehicleType.truck + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_truck_green,
          R.drawable.truck_green_128 });
        icons.put(VehicleType.truck + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_truck_grey,
          R.drawable.truck_grey_128 });
        icons.put(VehicleType.truck + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_truck_orange,
          R.drawable.truck_orange_128 });
        icons.put(VehicleType.truck + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_truck_red,
          R.drawable.truck_red_128 });
        icons.put(VehicleType.truck + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_truck_white,
          R.drawable.truck_white_128 });
        icons.put(VehicleType.truck + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_truck_yellow,
          R.drawable.truck_yellow_128 });

        // Full eight-color group, separate from truck_with_trailer just below even though the
        // names are close.
        icons.put(VehicleType.truck_trailer + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_truck_trailer_black,
          R.drawable.truck_trailer_black_128 });
        icons.put(VehicleType.truck_trailer + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_truck_trailer_blue,
          R.drawable.truck_trailer_blue_128 });
        icons.put(VehicleType.truck_trailer + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_truck_trailer_green,
          R.drawable.truck_trailer_green_128 });
        icons.put(VehicleType.truck_trailer + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_truck_trailer_grey,
          R.drawable.truck_trailer_grey_128 });
        icons.put(VehicleType.truck_trailer + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_truck_trailer_orange,
          R.drawable.truck_trailer_orange_128 });
        icons.put(VehicleType.truck_trailer + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_truck_trailer_red,
          R.drawable.truck_trailer_red_128 });
        icons.put(VehicleType.truck_trailer + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_truck_trailer_white,
          R.drawable.truck_trailer_white_128 });
        icons.put(VehicleType.truck_trailer + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_truck_trailer_yellow,
          R.drawable.truck_trailer_yellow_128 });

        // Eight colors. Worked example: a red vehicle of this type with size index 1 returns
        // R.drawable.vehicleicon_truck_with_trailer_red from slot 0.
        icons.put(VehicleType.truck_with_trailer + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_truck_with_trailer_black,
          R.drawable.truck_with_trailer_black_128 });
        icons.put(VehicleType.truck_with_trailer + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_truck_with_trailer_blue,
          R.drawable.truck_with_trailer_blue_128 });
        icons.put(VehicleType.truck_with_trailer + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_truck_with_trailer_green,
          R.drawable.truck_with_trailer_green_128 });
        icons.put(VehicleType.truck_with_trailer + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_truck_with_trailer_grey,
          R.drawable.truck_with_trailer_grey_128 });
        icons.put(VehicleType.truck_with_trailer + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_truck_with_trailer_orange,
          R.drawable.truck_with_trailer_orange_128 });
        icons.put(VehicleType.truck_with_trailer + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_truck_with_trailer_red,
          R.drawable.truck_with_trailer_red_128 });
        icons.put(VehicleType.truck_with_trailer + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_truck_with_trailer_white,
          R.drawable.truck_with_trailer_white_128 });
        icons.put(VehicleType.truck_with_trailer + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_truck_with_trailer_yellow,
          R.drawable.truck_with_trailer_yellow_128 });

        // This type and wrecker at the end of the block are distinct keys; each has its own eight
        // colors and neither stands in for the other.
        icons.put(VehicleType.truck_wrecker + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_truck_wrecker_black,
          R.drawable.truck_wrecker_black_128 });
        icons.put(VehicleType.truck_wrecker + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_truck_wrecker_blue,
          R.drawable.truck_wrecker_blue_128 });
        icons.put(VehicleType.truck_wrecker + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_truck_wrecker_green,
          R.drawable.truck_wrecker_green_128 });
        icons.put(VehicleType.truck_wrecker + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_truck_wrecker_grey,
          R.drawable.truck_wrecker_grey_128 });
        icons.put(VehicleType.truck_wrecker + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_truck_wrecker_orange,
          R.drawable.truck_wrecker_orange_128 });
        icons.put(VehicleType.truck_wrecker + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_truck_wrecker_red,
          R.drawable.truck_wrecker_red_128 });
        icons.put(VehicleType.truck_wrecker + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_truck_wrecker_white,
          R.drawable.truck_wrecker_white_128 });
        icons.put(VehicleType.truck_wrecker + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_truck_wrecker_yellow,
          R.drawable.truck_wrecker_yellow_128 });

        // Eight colors with matching small and 128 drawables, in the same black-to-yellow order as
        // the other full groups.
        icons.put(VehicleType.van + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_van_black,
          R.drawable.van_black_128 });
        icons.put(VehicleType.van + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_van_blue,
          R.drawable.van_blue_128 });
        icons.put(VehicleType.van + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_van_green,
          R.drawable.van_green_128 });
        icons.put(VehicleType.van + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_van_grey,
          R.drawable.van_grey_128 });
        icons.put(VehicleType.van + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_van_orange,
          R.drawable.van_orange_128 });
        icons.put(VehicleType.van + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_van_red,
          R.drawable.van_red_128 });
        icons.put(VehicleType.van + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_van_white,
          R.drawable.van_white_128 });
        icons.put(VehicleType.van + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_van_yellow,
          R.drawable.van_yellow_128 });

        // Full eight-color group. Like every group here, a missing color would fall back to the
        // blue car icon rather than to another color of this type.
        icons.put(VehicleType.vespa + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_vespa_black,
          R.drawable.vespa_black_128 });
        icons.put(VehicleType.vespa + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_vespa_blue,
          R.drawable.vespa_blue_128 });
        icons.put(VehicleType.vespa + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_vespa_green,
          R.drawable.vespa_green_128 });
        icons.put(VehicleType.vespa + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_vespa_grey,
          R.drawable.vespa_grey_128 });
        icons.put(VehicleType.vespa + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_vespa_orange,
          R.drawable.vespa_orange_128 });
        icons.put(VehicleType.vespa + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_vespa_red,
          R.drawable.vespa_red_128 });
        icons.put(VehicleType.vespa + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_vespa_white,
          R.drawable.vespa_white_128 });
        icons.put(VehicleType.vespa + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_vespa_yellow,
          R.drawable.vespa_yellow_128 });

        // Last group of the initializer. When the block ends the map holds 313 entries across 41
        // types: 37 types with eight colors each, plus 4, 1, 2 and 10 entries for the four types
        // with other color sets.
        icons.put(VehicleType.wrecker + "-" + VehicleColor.black, new int[] {
          R.drawable.vehicleicon_wrecker_black,
          R.drawable.wrecker_black_128 });
        icons.put(VehicleType.wrecker + "-" + VehicleColor.blue, new int[] {
          R.drawable.vehicleicon_wrecker_blue,
          R.drawable.wrecker_blue_128 });
        icons.put(VehicleType.wrecker + "-" + VehicleColor.green, new int[] {
          R.drawable.vehicleicon_wrecker_green,
          R.drawable.wrecker_green_128 });
        icons.put(VehicleType.wrecker + "-" + VehicleColor.grey, new int[] {
          R.drawable.vehicleicon_wrecker_grey,
          R.drawable.wrecker_grey_128 });
        icons.put(VehicleType.wrecker + "-" + VehicleColor.orange, new int[] {
          R.drawable.vehicleicon_wrecker_orange,
          R.drawable.wrecker_orange_128 });
        icons.put(VehicleType.wrecker + "-" + VehicleColor.red, new int[] {
          R.drawable.vehicleicon_wrecker_red,
          R.drawable.wrecker_red_128 });
        icons.put(VehicleType.wrecker + "-" + VehicleColor.white, new int[] {
          R.drawable.vehicleicon_wrecker_white,
          R.drawable.wrecker_white_128 });
        icons.put(VehicleType.wrecker + "-" + VehicleColor.yellow, new int[] {
          R.drawable.vehicleicon_wrecker_yellow,
          R.drawable.wrecker_yellow_128 });
    }

    /**
     * Returns vehicle icon resource id for the specified vehicle and icon size index. 
     * 
     * @param vehicle - vehicle to get icon for.
     * @param iconSizeIndex - icon size index - 1, 2.
     * @return icon resource id.
     */
    public static int getVehicleIcon(VehicleDetails vehicle, int iconSizeIndex) {
        // The key is rebuilt exactly as in the static block, type text, hyphen, color text, so any
        // change to key building must be mirrored there. A null vehicle throws
        // NullPointerException here, and a null field turns into the text null in the key and
        // misses.
        final int[] indexes = icons.get(vehicle.vehicleType + "-" + vehicle.vehicleColor);
        // Every stored value is a non-null array, so a null result from HashMap.get can only mean
        // the pair has no entry and never an entry holding null.
        if (indexes == null) {
            // A type/color pair with no entry in the map, including a null type or null color,
            // falls back to the blue car icon of the requested size.
            return icons.get(VehicleType.car + "-" + VehicleColor.blue)[iconSizeIndex - 1];
        }
        // The 1-based size index becomes a 0-based slot. For a red firetruck with size index 2,
        // indexes is that pair, slot 1 is read, and R.drawable.firetruck_red_128 comes back. An
        // index other than 1 or 2 throws ArrayIndexOutOfBoundsException here just as in the
        // fallback branch.
        return indexes[iconSizeIndex - 1];
    }
}
