// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps.model;

import android.os.Parcel;

/**
 * Reads a {@link Tile} written by {@link Tile#writeToParcel}.
 */
public class v {

	public static Tile a(Parcel in) {
		int width = in.readInt();
		int height = in.readInt();
		byte[] data = in.createByteArray();
		return new Tile(width, height, data);
	}
}
