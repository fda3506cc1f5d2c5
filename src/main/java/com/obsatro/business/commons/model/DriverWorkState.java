/*
 * Lists driver work states with fixed numeric codes; getId returns the code as text, for example
 * "5" for DRIVING.
 */
package com.obsatro.business.commons.model;

/** The driver work states. */
public enum DriverWorkState implements Identifiable {
    // @formatter:off
    UNKNOWN(0), FREE_TIME(1), PAUSE(2), AVAILABLE(3), WORKING(4), DRIVING(5), 
    OTHER_WORK(6), SLEEPER_BERTH(7), ON_DUTY(8), OFF_DUTY(9);
    // @formatter:on

    public final int code;

    private DriverWorkState(final int code) {
        this.code = code;
    }

    @Override
    public final String getId() {
        return String.valueOf(code);
    }
}
