package com.obsatro.business.commons.model;

/** Vehicle color report colors. */
public enum VehicleColor implements Identifiable {
    // @formatter:off
    white, grey, black, ivory, red, orange, yellow, green, blue, uk;
    // @formatter:on

    @Override
    public final String getId() {
        // The constant name is the id, so renaming a constant changes the value sent.
        return name();
    }
}
