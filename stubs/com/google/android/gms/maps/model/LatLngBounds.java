// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps.model;

/**
 * A latitude/longitude rectangle given by its south-west and north-east corners.
 */
public final class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		// No check here; the real constructor throws when the south-west latitude is above the
		// north-east latitude.
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public LatLng getCenter() {
		return new LatLng((southwest.b + northeast.b) / 2, (southwest.c + northeast.c) / 2);
	}

	@Override
	public String toString() {
		return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
	}

	/**
	 * Builds the smallest bounds that hold every point included.
	 */
	public static final class a_2 {

		private double south = Double.POSITIVE_INFINITY;
		private double north = Double.NEGATIVE_INFINITY;
		private double west = Double.POSITIVE_INFINITY;
		private double east = Double.NEGATIVE_INFINITY;

		/**
		 * Includes a point.
		 */
		public a_2 a(LatLng point) {
			south = Math.min(south, point.b);
			north = Math.max(north, point.b);
			west = Math.min(west, point.c);
			east = Math.max(east, point.c);
			return this;
		}

		/**
		 * Builds the bounds; at least one point must have been included.
		 */
		public LatLngBounds a() {
			if (south > north) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
