/*
 * Reads the stored map provider id from the default shared preferences once, at construction, and
 * maps it to a MapProvider. Callers assign mapProvider and then call saveMapProvider to persist
 * it.
 */
package com.obsatro.business.maps;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obsatro.business.maps.api.MapProvider;

public final class MapProviderSettings {

    private Context context;
    private SharedPreferences preferences;

    public MapProvider mapProvider;

    public MapProviderSettings(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);

        // An absent key falls back to MapProvider.Unkown's id before the lookup.
        String mapProviderId = this.preferences.getString(PreferenceKeys.mapProviderPrefKey,
                MapProvider.Unkown.mapProviderId);
        this.mapProvider = MapProvider.byMapProviderId.get(mapProviderId);
    }

    /**
     * commit() writes before returning, on the calling thread; a null mapProvider throws
     * NullPointerException here.
     */
    public final void saveMapProvider() {

        this.preferences
                .edit()
                .putString(PreferenceKeys.mapProviderPrefKey, mapProvider.mapProviderId)
                .commit();

    }
}
