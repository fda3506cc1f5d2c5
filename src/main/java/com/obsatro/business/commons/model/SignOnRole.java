package com.obsatro.business.commons.model;

/**
 * A logged in DTCO driver can be assigned as driver, co-driver or as worker on board.
 */
public enum SignOnRole implements Identifiable {
    // @formatter:off
    DRIVER(1), CO_DRIVER(2), WORKER(3);
    // @formatter:on

    public final int code;

    /**
     * code is the id, numbered 1 to 3.
     */
    private SignOnRole(final int code) {
        this.code = code;
    }

    @Override
    public final String getId() {
        return String.valueOf(code);
    }
}
