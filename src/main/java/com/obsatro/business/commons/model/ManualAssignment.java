package com.obsatro.business.commons.model;

/** Whether a driver assignment is automatic or manual. */
public enum ManualAssignment implements Identifiable {
    // @formatter:off
    UNKNOWN("-1"), AUTOMATIC("0"), MANUAL("1");
    // @formatter:on

    private String value;

    /**
     * The value is kept as a string and returned as the id; UNKNOWN is "-1".
     */
    private ManualAssignment(final String value) {
        this.value = value;
    }

    @Override
    public final String getId() {
        return value;
    }
}
