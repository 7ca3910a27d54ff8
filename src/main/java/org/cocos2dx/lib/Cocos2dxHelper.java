/*
 * Keeps the current Activity in a static field for engine calls that need a Context: opening a URL
 * in another app, and reading or writing strings in a private preferences file. init must run
 * first; until then every call that uses sActivity throws NullPointerException.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class Cocos2dxHelper {
	private static final String PREFS_NAME = "Cocos2dxPrefsFile";

	private static Activity sActivity = null;

	public static void init(final Activity activity) {
		sActivity = activity;
	}

	public static Activity getActivity() {
		return sActivity;
	}

	public static void openURL(String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		sActivity.startActivity(i);
	}

	private static SharedPreferences getPreferences() {
		return sActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringForKey(String key, String defaultValue) {
		return getPreferences().getString(key, defaultValue);
	}

	public static void setStringForKey(String key, String value) {
		// apply writes to disk in the background, but getStringForKey sees the new value at once.
		getPreferences().edit().putString(key, value).apply();
	}
}
