// Stand-in for Facebook app events' parameter names (an ad service, not rebuilt here); see README.md.
package com.facebook.appevents;

public class AppEventsConstants {
	/**
	 * The SDK's names carry an fb_ prefix.
	 */
	public static final String EVENT_PARAM_CONTENT_ID = "content_id";
	public static final String EVENT_PARAM_CURRENCY = "currency";
}
