/*
 * Copies a map's values into a new list in the map's iteration order; a null map yields an empty
 * list.
 */
package com.obsatro.business.commons.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MapUtils {

	public static <T> List<T> toList(Map<?, T> map) {
		final List<T> list = new ArrayList<T>(map != null ? map.size() : 0);
		if (map != null && map.size() > 0) {
			for (T value : map.values()) {
				list.add(value);
			}
		}
		return list;
	}
}
