package com.obsatro.business.commons.util;

import android.database.Cursor;

import java.io.Closeable;
import java.net.HttpURLConnection;

public class IoUtils {

	private static final String TAG = IoUtils.class.getName();

	/**
	 * Closes the cursor if it is not null. Any exception thrown by close still propagates.
	 */
	public static void closeQuietly(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Closes a closeable without possible exception thrown
	 * 
	 * @param closeables the closeables to be closed
	 */
	public static void closeAll(Closeable... closeables) {
		// Null entries are skipped, and a failure to close one element does not stop the rest from
		// being closed.
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (Exception e) {
					// could not close stream, not an issue at all
				}
			}
		}
	}

	/**
	 * Calls disconnect for a list of connections
	 * 
	 * @param connections the connections to be disconnected
	 */
	public static void disconnectAll(HttpURLConnection... connections) {
		// Null entries are skipped, and a failure to disconnect one connection does not stop the
		// rest.
		for (HttpURLConnection connection : connections) {
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {
					// failed to close. Nothing better...
				}
			}
		}
	}
}
