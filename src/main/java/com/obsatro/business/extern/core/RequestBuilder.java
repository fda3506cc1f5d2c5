/*
 * Builds the query URL for one server action. create derives scheme and authority from the session
 * host URL, fixes the path to /extern, and appends the login values, locale, output settings and
 * version numbers from the session. It then adds a column filter taken from the field enum.
 * Callers can append more parameters through the public add and put methods, all of which go
 * through putParam and skip null values.
 */
package com.obsatro.business.extern.core;

import android.net.Uri;

import com.obsatro.business.commons.model.AllColumns;
import com.obsatro.business.commons.util.DateTimeUtils;

import java.util.Locale;

public final class RequestBuilder {

    /**
     * The action passed to create; it is also sent as the action parameter.
     */
    final ExternAction action;
    /**
     * Set only by create, so every add method assumes create built this instance.
     */
    Uri.Builder uriBuilder;

    private RequestBuilder(ExternAction aAction) {
        action = aAction;
    }

    public static <ENTITY_FIELD extends Enum<ENTITY_FIELD>> RequestBuilder create(Session aSession,
                                                                                  ExternAction aAction,
                                                                                  Class<ENTITY_FIELD> aFields) {
        Enum<?>[] columns = null;
        // field enums marked with AllColumns are requested without a column filter
        if (aFields != null && !AllColumns.class.isAssignableFrom(aFields)) {
            columns = aFields.getEnumConstants();
        }

        final RequestBuilder result = new RequestBuilder(aAction);
        final String scheme = aSession.host.url.toLowerCase().startsWith("https:") ? "https" : "http";
        final String authority = aSession.host.url.substring(aSession.host.url.indexOf("://") + 3);
        result.uriBuilder = new Uri.Builder()
                .scheme(scheme)
                .encodedAuthority(authority)
                .path("/extern");
        // Null values, such as a null session token or app version, are skipped by putParam, so
        // those parameters are simply absent from the query.
        result.addParam(QueryParam.account, aSession.credentials.account)
                .addParam(QueryParam.username, aSession.credentials.username)
                .addParam(QueryParam.password, aSession.credentials.password)
                .addParam(QueryParam.lang, Locale.getDefault().getLanguage())
                .addParam(QueryParam.action, aAction.name())
                .addParam(QueryParam.apikey, aSession.credentials.apiKey)
                .addParam(QueryParam.useISO8601, "true")
                .addParam(QueryParam.separator, "3")
                .addParam(QueryParam.useUTF8, "true")
                .addParam(QueryParam.outputformat, "csv")
                .addParam(QueryParam.sessiontoken, aSession.credentials.sessionToken)
                .addIntParam(QueryParam.ttbmobosver, Session.sdkVersion())
                .addIntParam(QueryParam.ttbmobappver, aSession.appVersion);

        if (columns != null) {
            result.addColumnFilter(columns);
        }

        return result;
    }


    /**
     * Passes the Integer to putParam as is, so a null value adds no parameter.
     */
    private RequestBuilder addIntParam(Enum<?> aParam, Integer aValue) {
        return putParam(aParam.name(), aValue);
    }


    /**
     * Joins the enum constant names with commas by prefixing each with a comma and dropping the
     * first character; for {a, b, c} it builds ",a,b,c" and sends "a,b,c". An empty array adds
     * nothing.
     */
    private RequestBuilder addColumnFilter(final Enum<?>[] aColumns) {
        if (aColumns != null && aColumns.length > 0) {
            final StringBuilder value = new StringBuilder();
            for (Enum<?> column : aColumns) {
                value.append(",").append(column.name());
            }
            addParam(QueryParam.columnfilter, value.substring(1));
        }
        return this;
    }

    /**
     * The epoch-millisecond value is formatted by DateTimeUtils.formatRfc3339 before it is added.
     */
    public final RequestBuilder addTimeParam(Enum<?> aParam, long aValue) {
        return putParam(aParam.name(), DateTimeUtils.formatRfc3339(aValue));
    }


    public final RequestBuilder addParam(Enum<?> aParam, String aValue) {
        return putParam(aParam.name(), aValue);
    }


    // null values are left out of the query
    public final RequestBuilder putParam(String aName, Object aValue) {
        if (aValue != null) {
            // The value is sent as its toString, and a repeated name is appended again rather than
            // replacing the earlier one.
            uriBuilder.appendQueryParameter(aName, aValue.toString());
        }
        return this;
    }

}
