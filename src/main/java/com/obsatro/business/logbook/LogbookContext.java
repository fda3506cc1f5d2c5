package com.obsatro.business.logbook;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.obsatro.business.commons.model.DistanceUnit;
import com.obsatro.business.commons.model.ObjectSummary;
import com.obsatro.business.commons.model.ReportName;
import com.obsatro.business.commons.model.TripPurpose;
import com.obsatro.business.extern.core.Session;
import com.obsatro.business.logbook.ui.filter.FilterItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Snapshot of the stored logbook state, read once from the default shared preferences (the file
 * the session and the tasks write too). The static methods write.
 */
public final class LogbookContext implements LogbookConstants {

    /** Sub-keys of the last saved trip details, all under lastUsedEntryDetailsKey. */
    private static final String modeSuffix = ".mode";
    private static final String contactSuffix = ".contact";
    private static final String purposeSuffix = ".purpose";
    private static final String commentSuffix = ".comment";
    private static final String reasonSuffix = ".reason";

    /** Number of the selected driver, null when none is selected. */
    public String driverNo;

    /** Distance unit of the account, never null. */
    public DistanceUnit distanceUnit;

    /** Report names of the account, never null. */
    public List<ReportName> reportNames;

    /** Report last sent, null when none. */
    public ReportName selectedReport;

    public String email;
    public boolean yearOnly;
    public boolean eulaAccepted;

    /** Filter of the logbook list, null when none is stored. */
    public List<FilterItem<?>> filterItems;

    /** Time of the last refresh of the app state from the server, -1 when never. */
    public long lastRefreshTime;

    /** Odometer (100 m) when the current logbook mode started, -1 when unknown. */
    public long modeStartOdometer;

    /** Time (ms) when the current logbook mode started, -1 when unknown. */
    public long modeStartTime;

    /** A full synchronisation of the library is pending. */
    public boolean forceSync;

    /** Last saved trip; mode is UNKNOWN when none is stored. */
    public TripPurpose mode;
    public String contact;
    public String purpose;
    public String comment;
    public String reason;

    /**
     * Reads every value once. A later change to the preferences shows up only after another read,
     * which update does.
     */
    public LogbookContext(final Context context) {
        read(PreferenceManager.getDefaultSharedPreferences(context));
    }

    private void read(final SharedPreferences prefs) {
        driverNo = prefs.getString(currentDriverKey, null);

        final String unit = prefs.getString(currentDistanceUnitKey, null);
        // A stored unit is the id that update wrote with getId.
        distanceUnit = unit == null ? defaultDistanceUnit : DistanceUnit.parse(unit);

        // A fresh list on each read, so a list handed out earlier is never changed by a later
        // read.
        reportNames = new ArrayList<ReportName>();
        final String names = prefs.getString(logbookReportNamesKey, null);
        // The empty string must be skipped because "".split("\n") gives one empty name, not none.
        if (names != null && names.length() > 0) {
            // Names must not hold a newline. update joins them with '\n', so "a\nb" would be read
            // back as two names.
            for (String name : names.split("\n")) {
                reportNames.add(new ReportName(name));
            }
        }
        final String lastReport = prefs.getString(lastUsedReportNameKey, null);
        selectedReport = null;
        if (lastReport != null) {
            // the stored report is handed out as the instance of the list, so it can be preselected
            for (ReportName name : reportNames) {
                // There is no break, so if the list holds duplicate names the last equal one wins.
                if (lastReport.equals(name.reportName)) {
                    selectedReport = name;
                }
            }
            // A stored report that is no longer in the list is still returned, as a new instance
            // not found in reportNames.
            if (selectedReport == null) {
                selectedReport = new ReportName(lastReport);
            }
        }

        email = prefs.getString(lastUsedEmailKey, null);
        yearOnly = prefs.getBoolean(yearOnlyReportKey, false);
        eulaAccepted = prefs.getBoolean(hasAcceptedEulaKey, false);

        // Null when nothing is stored or the stored value cannot be read; see fromString.
        filterItems = fromString(prefs.getString(attributesFilterKey, null));

        lastRefreshTime = prefs.getLong(lastAppStateRefreshKey, -1);

        modeStartOdometer = prefs.getLong(logbookModeStartedAtKey, -1);
        modeStartTime = prefs.getLong(logbookModeStartedOnKey, -1);

        forceSync = prefs.getBoolean(forceRefreshKey, false);

        final String lastMode = prefs.getString(lastUsedEntryDetailsKey + modeSuffix, null);
        // TripPurpose.valueOf throws for a stored name that is not a constant of the enum.
        mode = lastMode == null ? TripPurpose.UNKNOWN : TripPurpose.valueOf(lastMode);
        // Each of these is null when saveLastTrip stored null for it or never ran.
        contact = prefs.getString(lastUsedEntryDetailsKey + contactSuffix, null);
        purpose = prefs.getString(lastUsedEntryDetailsKey + purposeSuffix, null);
        comment = prefs.getString(lastUsedEntryDetailsKey + commentSuffix, null);
        reason = prefs.getString(lastUsedEntryDetailsKey + reasonSuffix, null);
    }

    /**
     * Stores the given values; a null argument leaves its value unchanged. A vehicle starts its
     * logbook mode now, at its current odometer. This object is read again afterwards.
     */
    public void update(final Context context, final String driverNo, final DistanceUnit unit,
            final ObjectSummary vehicle, final List<ReportName> reportNames) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        // Null keeps the stored driver; clearDriver is what removes it.
        if (driverNo != null) {
            editor.putString(currentDriverKey, driverNo);
        }
        if (unit != null) {
            editor.putString(currentDistanceUnitKey, unit.getId());
        }
        if (vehicle != null) {
            // An unknown odometer is stored as -1, the same value read gives when the key is
            // absent.
            editor.putLong(logbookModeStartedAtKey, vehicle.odometer == null ? -1 : vehicle.odometer.longValue());
            // The mode start time is the time of this call, not a value taken from the vehicle.
            editor.putLong(logbookModeStartedOnKey, System.currentTimeMillis());
        }
        if (reportNames != null) {
            // Joined with '\n', the separator read splits on. An empty list stores "", which reads
            // back as no names.
            final StringBuilder names = new StringBuilder();
            for (ReportName name : reportNames) {
                if (names.length() > 0) {
                    names.append('\n');
                }
                names.append(name.reportName);
            }
            editor.putString(logbookReportNamesKey, names.toString());
        }
        // commit writes synchronously, so the read below sees the new values.
        editor.commit();
        // Refreshes every field, not only the ones just written.
        read(prefs);
    }

    /**
     * Stores the given values; a null argument leaves its value unchanged.
     */
    public static void update(final Context context, final String driverNo, final DistanceUnit unit,
            final List<ReportName> reportNames, final Boolean eulaAccepted, final ObjectSummary vehicle,
            final List<FilterItem<?>> filterItems) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The first four values go through the instance update, which commits on its own. The rest
        // commit below, so this is two separate writes and not one atomic one.
        new LogbookContext(context).update(context, driverNo, unit, vehicle, reportNames);
        final SharedPreferences.Editor editor = prefs.edit();
        if (eulaAccepted != null) {
            editor.putBoolean(hasAcceptedEulaKey, eulaAccepted.booleanValue());
        }
        if (filterItems != null) {
            // Copied into an ArrayList so the list itself is Serializable. Every item must be
            // Serializable too, or toString throws IllegalStateException.
            editor.putString(attributesFilterKey, toString(new ArrayList<FilterItem<?>>(filterItems)));
        }
        editor.commit();
    }

    public static void saveReportSettings(final Context context, final boolean yearOnly, final String email,
            final ReportName lastUsed) {
        // yearOnly is always written; email and report only when they are given.
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(yearOnlyReportKey, yearOnly);
        if (email != null) {
            editor.putString(lastUsedEmailKey, email);
        }
        if (lastUsed != null) {
            // Only the name is stored. read matches it against reportNames again.
            editor.putString(lastUsedReportNameKey, lastUsed.reportName);
        }
        editor.commit();
    }

    public static void saveLastTrip(final Context context, final TripPurpose mode, final String contact,
            final String purpose, final String comment, final String reason) {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // A null mode is stored as UNKNOWN, the same value read gives when nothing is stored.
        editor.putString(lastUsedEntryDetailsKey + modeSuffix, (mode == null ? TripPurpose.UNKNOWN : mode).name());
        // A null value removes the key, so read gives null for it again.
        editor.putString(lastUsedEntryDetailsKey + contactSuffix, contact);
        editor.putString(lastUsedEntryDetailsKey + purposeSuffix, purpose);
        editor.putString(lastUsedEntryDetailsKey + commentSuffix, comment);
        editor.putString(lastUsedEntryDetailsKey + reasonSuffix, reason);
        editor.commit();
    }

    /** Removes the selected driver. */
    public static void clearDriver(final Context context) {
        remove(context, currentDriverKey);
    }

    /** Removes the start of the current logbook mode. */
    public static void clearVehicle(final Context context) {
        // Both keys are removed, so read gives -1 for the odometer and the time.
        remove(context, logbookModeStartedAtKey, logbookModeStartedOnKey);
    }

    /** Ends a pending full synchronisation. */
    public static void clearSync(final Context context) {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(forceRefreshKey, false);
        editor.commit();
    }

    /** Marks the state stale: the next load refreshes from the server and syncs every logbook. */
    public static void refresh(final Context context) {
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // With the key gone, lastRefreshTime reads as -1.
        editor.remove(lastAppStateRefreshKey);
        editor.putBoolean(forceRefreshKey, true);
        editor.commit();
    }

    /** Removes all stored logbook state. */
    public static void clear(final Context context) {
        // A key that read uses must be listed here as well, or it survives clear. The session is
        // left as it is; clearSession removes that.
        remove(context, currentDriverKey, currentDistanceUnitKey, logbookReportNamesKey, lastUsedReportNameKey,
                lastUsedEmailKey, yearOnlyReportKey, hasAcceptedEulaKey, attributesFilterKey, lastAppStateRefreshKey,
                logbookModeStartedAtKey, logbookModeStartedOnKey, forceRefreshKey,
                lastUsedEntryDetailsKey + modeSuffix, lastUsedEntryDetailsKey + contactSuffix,
                lastUsedEntryDetailsKey + purposeSuffix, lastUsedEntryDetailsKey + commentSuffix,
                lastUsedEntryDetailsKey + reasonSuffix);
    }

    /** Removes the stored session, as Session.clear does. */
    public static void clearSession(final Context context) {
        Session.clear(context);
    }

    private static void remove(final Context context, final String... keys) {
        // A single commit for all keys.
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    private static String toString(final Serializable value) {
        try {
            // Java serialization encoded as Base64 with NO_WRAP, so the value is one line with no
            // breaks.
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (java.io.IOException e) {
            // This is also reached when an object inside the value is not Serializable.
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<FilterItem<?>> fromString(final String value) {
        // Nothing stored gives null, not an empty list.
        if (value == null) {
            return null;
        }
        // Any failure ends in null below: bad Base64, a class that no longer matches, or a stored
        // object that is not a List.
        try {
            final ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value,
                    Base64.NO_WRAP)));
            try {
                // Only the List type is checked at run time. The element type is unchecked, by
                // erasure.
                return (List<FilterItem<?>>) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // a value written by another version of the filter classes is dropped
            return null;
        }
    }
}
