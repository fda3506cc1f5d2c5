/*
 * Holds the credentials, host endpoint, HTTP settings and app version that requests use, backed by
 * the default shared preferences. save writes the values and reads them back through load, and
 * clear forgets only the password. load rebuilds a session whenever an account is stored.
 * isComplete checks that account, username and password are all non-blank.
 */
package com.obsatro.business.extern.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obsatro.business.commons.http.HttpConfig;
import com.obsatro.business.commons.util.StringUtils;

public class Session {
	
	private static final String TAG = Session.class.getName();
	public Credentials credentials;
	public Endpoint host;
	HttpConfig httpConfig;
	Integer appVersion = 0;
	
	Session() {}
	
	/**
	 * Persists credentials and retrieves object facade.
	 */
	public static Session save(Context context, Credentials credentials, Endpoint endpoint, HttpConfig config) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("WFC_ACCOUNT_KEY", credentials.account);
		editor.putString("WFC_USER_KEY", credentials.username);
		editor.putString("WFC_PASSWORD_KEY", credentials.password);
		editor.putString("WFC_API_KEY", credentials.apiKey);
		
		if (endpoint != null) {
			editor.putString("WFC_HOST_KEY", endpoint.url);
		}
		
		if (config != null) {
			// Stored as host:port, or null when no proxy host is set. Putting null removes the
			// key, so load then falls back to the default proxy.
			editor.putString("WFC_PROXY_KEY", config.proxyHost == null ? null : config.proxyHost + ":" + config.proxyPort);
		}
		
		// commit writes synchronously, so the following load sees the new values. A null account
		// removes its key, and load then returns null.
		editor.commit();
		return load(context);
	}
	
	public static void clear(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		
		// Only the password is dropped: load still returns a session, but isComplete is then
		// false.
		editor.remove("WFC_PASSWORD_KEY");
		editor.commit();
	}
	
	/**
	 * Loads the stored credentials, host and proxy settings; returns null if no account is stored.
	 */
	public static Session load(Context context) {
		HttpConfig proxy = null;
		Session session = null;
		
		SharedPreferences storage = PreferenceManager.getDefaultSharedPreferences(context);
		if (storage.contains("WFC_ACCOUNT_KEY")) {
			session = new Session();
			
			// parse credentials
			String account = storage.getString("WFC_ACCOUNT_KEY", null);
			String username = storage.getString("WFC_USER_KEY", null);
			String password = storage.getString("WFC_PASSWORD_KEY", null);
			String apiKey = storage.getString("WFC_API_KEY", null);
			session.credentials = new Credentials(account, username, password, apiKey);
			
			// create host object
			String url = storage.getString("WFC_HOST_KEY", "https://203.0.113.70");
			session.host = new Endpoint(url);
			
			// create proxy if configured
			String config = storage.getString("WFC_PROXY_KEY", WfcDefaults.DEFAULT_PROXY);
			
			if (StringUtils.isNotBlank(config)) {
				try {
					// A stored value such as name:8080 splits into host and port. A missing or
					// non-numeric port throws, is logged, and leaves the session without a proxy.
					String[] parts = config.split(":");
					proxy = new HttpConfig(parts[0], Integer.valueOf(parts[1]));
				} catch (Exception e) {
					Log.e(TAG, "unable to configure proxy '" + config + "', continuing w/o proxy...", e);
				}
			}
			// httpConfig is never left null here, so Request always takes its encoding from the
			// config's charset.
			session.httpConfig = (proxy == null) ? new HttpConfig() : proxy;
			
			// add app version
			try {
				String appPackage = context.getPackageName();
				PackageManager packageManager = context.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(appPackage, 0);
				session.appVersion = packageInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				// appVersion keeps its initial 0 when the package cannot be found.
				Log.w(TAG, "Cannot determine app version!", e);
			}
		}
		
		return session;
	}
	
	public static Integer sdkVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	public final boolean isComplete() {
		// apiKey is not required.
		return credentials != null
				&& StringUtils.isNotBlank(credentials.account)
				&& StringUtils.isNotBlank(credentials.username)
				&& StringUtils.isNotBlank(credentials.password);
	}
}
