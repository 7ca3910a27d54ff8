// Stand-in for the AppsFlyer SDK's event parameter names (an ad service, not rebuilt here); see README.md.
package com.appsflyer;

public class AFInAppEventParameterName {
	/**
	 * The SDK's names carry an af_ prefix.
	 */
	public static final String REVENUE = "revenue";
	public static final String CONTENT_ID = "content_id";
	public static final String CURRENCY = "currency";
}
