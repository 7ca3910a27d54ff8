// Stand-in for the AppsFlyer SDK's event names (an ad service, not rebuilt here); see README.md.
package com.appsflyer;

public class AFInAppEventType {
	/**
	 * The SDK's names carry an af_ prefix.
	 */
	public static final String COMPLETE_REGISTRATION = "complete_registration";
	public static final String TUTORIAL_COMPLETION = "tutorial_completion";
	public static final String PURCHASE = "purchase";
	public static final String LOGIN = "login";
}
