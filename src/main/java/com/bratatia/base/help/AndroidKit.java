/*
 * Keeps one static application context that the other methods read. Every method except getContext
 * dereferences that context, so each fails before init runs. init stores getApplicationContext
 * rather than the context it is given, so passing an activity does not keep that activity
 * reachable.
 */
package com.bratatia.base.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

/** App-wide context, preferences and network state; the application calls init first. */
public class AndroidKit {

	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return sContext;
	}

	public static SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(sContext);
	}

	public static void setPreference(String key, int value) {
		// apply writes to disk asynchronously, but the new value is visible to readers of the same
		// preferences at once.
		getSharedPreferences().edit().putInt(key, value).apply();
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A null active network, meaning none at all, counts as unavailable, as does one that
		// exists but is not connected.
		return info != null && info.isConnected();
	}
}
