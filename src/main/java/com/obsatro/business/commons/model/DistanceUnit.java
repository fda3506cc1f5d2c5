package com.obsatro.business.commons.model;

import android.content.Context;

import com.obsatro.business.commons.CommonsResources;
import com.obsatro.business.commons.util.StringUtils;

/** The client distance units. */
public enum DistanceUnit implements Identifiable {
    /**
     * factor converts km to this unit and kmPerUnit is the reverse; for miles 1 km = 0.621371192
     * mi and 1 mi = 1.609 km.
     */
    MILES("mi", CommonsResources.Strings.distance_unit_mi, CommonsResources.Strings.distance_unit_label_mi, 0.621371192, 1.609),
    KILOMETER("km", CommonsResources.Strings.distance_unit_km, CommonsResources.Strings.distance_unit_label_km, 1.0, 1.0);

    public final String abbreviation;
    public final int nameResId;
    public final int labelResId;
    /*
     * The factor by which a distance in kilometers is multiplied to get it in
     * this unit.
     */
    public final double factor;
    /*
     * The distance in km, of one unit.
     */
    private final double kmPerUnit;

    private DistanceUnit(final String abbreviation, final int nameResId, final int labelResId, final double factor, final double kmPerUnit) {
        this.abbreviation = abbreviation;
        this.nameResId = nameResId;
        this.labelResId = labelResId;
        this.factor = factor;
        this.kmPerUnit = kmPerUnit;
    }

    public static DistanceUnit parse(final String distanceUnitText) {
        // Only "mi" matches, ignoring case and surrounding space; any other text, or null, gives
        // KILOMETER.
        if (StringUtils.isNotBlank(distanceUnitText) && MILES.abbreviation.equals(distanceUnitText.trim().toLowerCase())) {
            return MILES;
        } else {
            return KILOMETER;
        }
    }

    private Double toDouble(final Long odometer, final long initialFactor) {
        // Divides by initialFactor before applying factor; 5000 with initialFactor 1000 in MILES
        // gives 5 × 0.621 = 3.107.
        return odometer == null ? null : Double.valueOf((double) odometer.longValue() / initialFactor * factor);
    }

    public final Long convertLong(final Long odometer, final long initialFactor) {
        // Truncates toward zero rather than rounding, so 3.9 becomes 3.
        return odometer == null ? null : toDouble(odometer, initialFactor).longValue();
    }

    @Override
    public final String getId() {
        return abbreviation;
    }

    /**
     * Formats a given distance in the client distance unit (miles or
     * kilometers) with one decimal digit.
     */
    public final String formatDecimal(final Context callerContext, final Long odometer, final long initialFactor) {
        if (odometer == null) {
            return callerContext.getString(CommonsResources.Strings.distance_not_available);
        } else {
            // The format uses the default locale, so the decimal separator may be a comma.
            final String number = String.format("%.1f", toDouble(odometer, initialFactor));
            return callerContext.getString(nameResId, number);
        }
    }

    /**
     * Formats a given distance in the client distance unit (miles or
     * kilometers) without any decimal digits.
     */
    public final String formatGrouped(final Context callerContext, final Long odometer, final long initialFactor) {
        if (odometer == null) {
            return callerContext.getString(CommonsResources.Strings.distance_not_available);
        } else {
            // The grouping separator follows the default locale; 12345 prints as "12,345" in
            // English.
            final String number = String.format("%,d", convertLong(odometer, initialFactor));
            return callerContext.getString(nameResId, number);
        }
    }
}
