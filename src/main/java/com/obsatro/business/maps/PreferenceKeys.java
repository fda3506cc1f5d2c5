/*
 * Prefixes keys with this interface's fully qualified name, giving
 * com.obsatro.business.maps.PreferenceKeys.prefkey_mapProvider.
 */
package com.obsatro.business.maps;

public interface PreferenceKeys {
    public static final String className = PreferenceKeys.class.getName();

    public static final String mapProviderPrefKey = className + ".prefkey_mapProvider";

}
