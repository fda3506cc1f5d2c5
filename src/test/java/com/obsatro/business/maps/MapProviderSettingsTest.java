/*
 * Checks that MapProviderSettings starts at MapProvider.Unkown on a fresh Robolectric app, and
 * that saveMapProvider persists the chosen provider.
 */
package com.obsatro.business.maps;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obsatro.business.maps.api.MapProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapProviderSettingsTest {

	@Test
	public void providerIsUnknownUntilSavedAndThenReadBack() {
		Context context = RuntimeEnvironment.getApplication();
		MapProviderSettings settings = new MapProviderSettings(context);
		assertEquals(MapProvider.Unkown, settings.mapProvider);

		settings.mapProvider = MapProvider.GoogleSatellite;
		settings.saveMapProvider();

		// A second instance on the same context proves the value came from storage and not from
		// the first object's field.
		assertEquals(MapProvider.GoogleSatellite, new MapProviderSettings(context).mapProvider);
	}
}
