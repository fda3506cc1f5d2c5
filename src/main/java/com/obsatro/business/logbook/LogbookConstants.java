/*
 * Holds app-wide constants in an interface, so every field is implicitly public, static and final.
 * They are the report endpoint, one shared HTTP configuration, a default distance unit, and string
 * keys for preferences, intent actions and stored state. Each key is built by prefixing the
 * package name.
 */
package com.obsatro.business.logbook;

import com.obsatro.business.commons.http.HttpConfig;
import com.obsatro.business.commons.model.DistanceUnit;
import com.obsatro.business.extern.core.Endpoint;

public interface LogbookConstants {

    Endpoint csvEndpoint = new Endpoint("https://reports.service.example");

    /**
     * A single HttpConfig instance, created when the interface is initialised and shared by every
     * user of this constant.
     */
    HttpConfig httpConfig = new HttpConfig();

    /**
     * Read from the class's own package at runtime. Renaming the package changes every key below,
     * and values stored under the old keys would no longer be found.
     */
    String packageName = LogbookConstants.class.getPackage().getName();
    /**
     * Senders and receivers of this intent action must use this exact string to match.
     */
    String forceSyncAction = packageName + ".LBM_FORCE_SYNCHRONISATION_LOGBOOK_LIBRARY";

    String lastAppStateRefreshKey = packageName + ".LBM_LAST_APP_STATE_REFRESH";

    String hasAcceptedEulaKey = packageName + ".LBM_HAS_ACCEPTED_EULA_KEY";
    String contactRequiredKey = packageName + ".LBM_CONTACT_REQUIRED_FOR_LOGBOOK_ENTRY_KEY";
    String purposeRequiredKey = packageName + ".LBM_PURPOSE_REQUIRED_FOR_LOGBOOK_ENTRY_KEY";
    String logbookReportNamesKey = packageName + ".LBM_LOGBOOK_REPORT_NAMES_KEY";
    String lastUsedReportNameKey = packageName + ".LBM_LAST_USED_LOGBOOK_REPORT_NAME_KEY";
    String attributesFilterKey = packageName + "LBM_LOGBOOK_ATTRIBUTES_FILTER_KEY";
    String lastUsedEmailKey = packageName + ".LBM_LAST_USED_EMAIL_FOR_SENDING_REPORT_KEY";
    String yearOnlyReportKey = packageName + ".LBM_YEAR_ONLY_FOR_SENDING_REPORT_KEY";
    String currentDriverKey = packageName + ".LBM_CURRENT_DRIVER_KEY";
    String currentDistanceUnitKey = packageName + ".LBM_CURRENT_DISTANCE_UNIT_KEY";
    DistanceUnit defaultDistanceUnit = DistanceUnit.KILOMETER;
    String logbookModeStartedOnKey = packageName + ".LBM_LOGBOOK_MODE_STARTED_ON";
    String logbookModeStartedAtKey = packageName + ".LBM_LOGBOOK_MODE_STARTED_AT";
    String forceRefreshKey = packageName + ".FORCE_REFRESH";

    String lastUsedEntryDetailsKey = packageName + ".LBM_LAST_USED_LOGBOOK_ENTRY_DETAILS";
}
