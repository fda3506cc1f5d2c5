/*
 * Holds one distance unit; DistanceSettingsField names its row columns.
 */
package com.obsatro.business.commons.model;

public final class DistanceSettings extends BaseEntity {
    public DistanceUnit distanceUnit;

    public enum DistanceSettingsField {
        distanceunit, target_username
    }
}
