/*
 * Lists the selectable map providers, each with a string id and an int index, and builds
 * byMapProviderId once, a read-only lookup from string id to constant.
 */
package com.obsatro.business.maps.api;

import com.obsatro.business.commons.util.KeyGetter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum MapProvider {

	Unkown("-1", -1),
	TomTomTraffic("0", 0),
	TomTom("1", 1),
	Google("2", 2),
	GoogleSatellite("3", 3);

	public static final Map<String,MapProvider> byMapProviderId;

	static {
		// The static block runs after all constants exist, so values() is complete. The ids are
		// distinct, so no entry overwrites another.
		KeyGetter<String,MapProvider> keyGetter = new KeyGetter<String,MapProvider>(){
			@Override
			public final String getKeyProperty(MapProvider mapProvider) {
				return mapProvider.mapProviderId;
			}
		};
		Map<String,MapProvider> map = new HashMap<String,MapProvider>();
		for (MapProvider mapProvider : values()) {
			map.put(keyGetter.getKeyProperty(mapProvider), mapProvider);
		}
		// Example: get("2") yields Google, and an id that is not listed yields null.
		byMapProviderId = Collections.unmodifiableMap(map);
	}

	public final String mapProviderId;
	public final int index;

	MapProvider(String id, int index) {
		this.mapProviderId = id;
		this.index = index;
	}

}
