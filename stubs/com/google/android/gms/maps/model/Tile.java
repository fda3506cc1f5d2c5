// Stand-in for Google Play Services maps (not the real library): only the members this app calls.
package com.google.android.gms.maps.model;

import android.os.Parcel;

/**
 * A map tile image: its size in pixels and its encoded image data.
 */
public final class Tile {

	public static final v CREATOR = new v();

	public final int width;
	public final int height;
	public final byte[] data;

	public Tile(int width, int height, byte[] data) {
		this.width = width;
		this.height = height;
		this.data = data;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(width);
		out.writeInt(height);
		out.writeByteArray(data);
	}
}
