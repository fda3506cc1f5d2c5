/*
 * Lists vehicle types, each tied to an int category from VehicleCategory. getId returns the
 * constant's name, such as "heavy_truck". Many types share one category, so a category can't be
 * mapped back to a single type. VehicleDetailsDeserializer passes car, a CAR type, as its default.
 */
package com.obsatro.business.commons.model;

/** The vehicle types, each with its vehicle category. */
public enum VehicleType implements Identifiable {
    // @formatter:off
    heavyweight_truck_trailer(VehicleCategory.TRUCK), tanker_truck(VehicleCategory.TRUCK), heavy_truck(VehicleCategory.TRUCK),
    medium_truck(VehicleCategory.TRUCK), dump_truck(VehicleCategory.TRUCK), pallet_truck(VehicleCategory.TRUCK),
    concrete_lorry(VehicleCategory.TRUCK), deposit_tipper(VehicleCategory.TRUCK), garbage_truck(VehicleCategory.TRUCK),
    loader(VehicleCategory.TRUCK), excavator(VehicleCategory.TRUCK), wrecker(VehicleCategory.TRUCK), truck_wrecker(VehicleCategory.TRUCK),
    /**
     * Categories don't follow the names alone: multicar, ambulance, caddy, ape and sprinter are
     * VAN, police, vespa, bike and link are CAR, and containership is TRUCK.
     */
    multicar(VehicleCategory.VAN), street_sweeper(VehicleCategory.TRUCK), tractor(VehicleCategory.TRUCK),
    heavyweight_truck(VehicleCategory.TRUCK), truck_with_trailer(VehicleCategory.TRUCK), trailer(VehicleCategory.TRUCK),
    truck_trailer(VehicleCategory.TRUCK), crane(VehicleCategory.TRUCK), bus(VehicleCategory.BUS), firetruck(VehicleCategory.TRUCK),
    ambulance(VehicleCategory.VAN), police(VehicleCategory.CAR), caddy(VehicleCategory.VAN), van(VehicleCategory.VAN),
    multivan(VehicleCategory.VAN), car_station_wagon(VehicleCategory.CAR), pickup(VehicleCategory.CAR), suv(VehicleCategory.CAR),
    taxi(VehicleCategory.CAR), car(VehicleCategory.CAR), ape(VehicleCategory.VAN), vespa(VehicleCategory.CAR), bike(VehicleCategory.CAR),
    containership(VehicleCategory.TRUCK), link(VehicleCategory.CAR), light_truck_pallet(VehicleCategory.TRUCK),
    sprinter(VehicleCategory.VAN), truck(VehicleCategory.TRUCK);
    // @formatter:on

    public final int category;

    private VehicleType(final int category) {
        this.category = category;
    }

    @Override
    public final String getId() {
        // The ID is the declaration name, so renaming a constant changes its ID.
        return name();
    }
}
