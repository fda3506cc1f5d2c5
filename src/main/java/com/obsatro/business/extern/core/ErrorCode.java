/*
 * Lists the error kinds the app tells apart, and maps the numeric error code strings returned by
 * the server onto them, folding every unknown code into GENERAL.
 */
package com.obsatro.business.extern.core;

public enum ErrorCode {
    GENERAL,
    EMPTY_RESULT,
    ACCESS_DENIED,
    ACTION_NOT_SUPPORTED,
    FPS_FLOOD_STATE,
    LOGIN_FAILED,
    NOT_SUPPORTED,
    D2V_ASGNMNT_DRIVER_ASSIGNED_NON_MANUALLY,
    D2V_OTHER_DRIVER_NON_MANUALLY_ASSIGNED,
    D2V_DRIVER_NOT_ASSIGNED_TO_VEHICLE,
    D2V_DETACH_NOT_POSSIBLE_FOR_NON_MANUALLY_ASSIGNED_DRIVER,
    D2V_DRIVER_HAS_NO_VEHICLE,
    REPORTING_EMAIL_INVALID,
    REPORTING_MAX_DATA_EXCEEDED,
    REPORTING_REPORT_CONFIG_INVALID,
    SESSION_EXPIRED,
    SESSION_CREATION_DENIED,
    REGISTERED_USER_NOT_VERIFIED;


    /**
     * Compares the string against fixed literals, so a null code throws NullPointerException;
     * codes are matched exactly, so " 45" or "045" fall through to GENERAL.
     */
    public static final ErrorCode fromCode(String aCode) {
        // Code "63" is checked on its own, before the else-if chain.
        if (aCode.equals("63")) {
            return EMPTY_RESULT;
        }

        // Nine different codes all mean a failed login; for example "4107" and "1143" both give
        // LOGIN_FAILED.
        if (aCode.equals("1101") || aCode.equals("1105") || aCode.equals("1106") || aCode.equals("1112")
            || aCode.equals("1130") || aCode.equals("1132") || aCode.equals("1140") || aCode.equals("4107")
            || aCode.equals("1143")) {
            return LOGIN_FAILED;
        } else if (aCode.equals("1156")) {
            return REGISTERED_USER_NOT_VERIFIED;
        } else if (aCode.equals("8011")) {
            return FPS_FLOOD_STATE;
        } else if (aCode.equals("45")) {
            return ACCESS_DENIED;
        } else if (aCode.equals("55")) {
            return ACTION_NOT_SUPPORTED;
        } else if (aCode.equals("2603")) {
            return NOT_SUPPORTED;
        } else if (aCode.equals("9050")) {
            return D2V_ASGNMNT_DRIVER_ASSIGNED_NON_MANUALLY;
        } else if (aCode.equals("9051")) {
            return D2V_OTHER_DRIVER_NON_MANUALLY_ASSIGNED;
        } else if (aCode.equals("9052")) {
            return D2V_DRIVER_NOT_ASSIGNED_TO_VEHICLE;
        } else if (aCode.equals("9053")) {
            return D2V_DETACH_NOT_POSSIBLE_FOR_NON_MANUALLY_ASSIGNED_DRIVER;
        } else if (aCode.equals("9059")) {
            return D2V_DRIVER_HAS_NO_VEHICLE;
        } else if (aCode.equals("9170")) {
            return REPORTING_EMAIL_INVALID;
        } else if (aCode.equals("9171")) {
            return REPORTING_MAX_DATA_EXCEEDED;
        } else if (aCode.equals("9173") || aCode.equals("9174") || aCode.equals("9175") || aCode.equals("9176")
            || aCode.equals("9177")) {
            return REPORTING_REPORT_CONFIG_INVALID;
        } else if (aCode.equals("1144")) {
            return SESSION_EXPIRED;
        } else if (aCode.equals("21009") || aCode.equals("1151") || aCode.equals("1152")) {
            return SESSION_CREATION_DENIED;
        } else {
            // Any code not listed above, including an empty string, becomes GENERAL.
            return GENERAL;
        }
    }
}
