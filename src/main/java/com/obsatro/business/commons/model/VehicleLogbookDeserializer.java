/*
 * Turns one row into a VehicleLogbookInfo holding the object UID and a flag that says whether the
 * logbook mode can be updated. When the can_update_logbook_mode column is present, the flag comes
 * from it. Otherwise the flag is inferred from obu_type and obu_appversion.
 */
package com.obsatro.business.commons.model;

import android.text.TextUtils;

import com.obsatro.business.commons.tasks.Converter;
import com.obsatro.business.commons.tasks.RowReader;

public final class VehicleLogbookDeserializer implements Converter {

    public static VehicleLogbookInfo readLogbookInfo(final RowReader reader) {
        final VehicleLogbookInfo logbookInfo = new VehicleLogbookInfo();
        logbookInfo.objectUid = reader.getString(VehicleLogbookInfo.VehicleLogbookField.objectuid);
        // When this column has no value, the capability is derived from the device type and
        // version.
        if (reader.isNull(VehicleLogbookInfo.VehicleLogbookField.can_update_logbook_mode)) {
            // Derive the capability from the device type and its app version
            final String obuType = reader.getString(VehicleLogbookInfo.VehicleLogbookField.obu_type);
            // A null, empty or whitespace-only obu_type means no device type, and the flag becomes
            // false.
            final Boolean isLink = !(obuType == null || obuType.trim().length() == 0);
            final String versionString = reader.getString(VehicleLogbookInfo.VehicleLogbookField.obu_appversion);

            final boolean isCompatible;
            if (!isLink) {
                isCompatible = false;
            } else if (versionString != null) {
                // split takes a regex, so the dot is escaped: "1.92" gives ["1", "92"].
                final String[] separated = versionString.split("\\.");
                // Versions that can't be parsed this way, such as "1" or "v1.2", count as
                // compatible.
                if (separated.length < 2 || !TextUtils.isDigitsOnly(separated[0]) || !TextUtils.isDigitsOnly(separated[1])) {
                    isCompatible = true;
                } else {
                    final int majorVersion = Integer.parseInt(separated[0]);
                    // LINK 510 needs major version 2 or higher; types other than LINK 300 and 310
                    // pass here.
                    if (obuType.equals("LINK 510") && majorVersion < 2) {
                        isCompatible = false;
                    } else if (obuType.equals("LINK 300") || obuType.equals("LINK 310")) {
                        if (majorVersion <= 0) {
                            isCompatible = false;
                        } else {
                            int minorVersion = Integer.parseInt(separated[1]);
                            // The minor part is divided by 10 until it is at most 100: 920 and
                            // 9200 both become 92, while 1000 stops at 100.
                            while (minorVersion > 100) {
                                minorVersion /= 10;
                            }
                            // Major 1 needs minor 92 or more, so "1.92" and "1.920" pass, but
                            // "1.91" and "1.9" fail; major 2 or higher always passes.
                            isCompatible = majorVersion != 1 || minorVersion >= 92;
                        }
                    } else {
                        isCompatible = true;
                    }
                }
            } else {
                // A device type with no version string is assumed compatible.
                isCompatible = true;
            }
            logbookInfo.canUpdateLogbookMode = isCompatible;
        } else {
            // The result is unboxed into an int here, after the isNull check above.
            final int canUpdateLogbookMode = reader.getInteger(VehicleLogbookInfo.VehicleLogbookField.can_update_logbook_mode);
            // Only exactly 1 counts as true; 0, 2 or any other value gives false.
            logbookInfo.canUpdateLogbookMode = canUpdateLogbookMode == 1;
        }
        return logbookInfo;
    }

    @Override
    public final Object convert(final RowReader reader) {
        return readLogbookInfo(reader);
    }
}
