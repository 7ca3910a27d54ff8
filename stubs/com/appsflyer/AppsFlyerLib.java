// Stand-in for the AppsFlyer SDK (an ad service, not rebuilt here); see README.md.
// It logs each event it is given under the tag "AppsFlyer".
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	/**
	 * Only logs; the SDK sends the event.
	 */
	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i("AppsFlyer", eventName + " " + eventValues);
	}
}
