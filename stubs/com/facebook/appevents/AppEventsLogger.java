// Stand-in for Facebook app events (an ad service, not rebuilt here); see README.md.
// It logs each purchase it is given under the tag "FacebookAppEvents".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
	private final String applicationId;

	private AppEventsLogger(String applicationId) {
		this.applicationId = applicationId;
	}

	public static AppEventsLogger newLogger(Context context, String applicationId) {
		return new AppEventsLogger(applicationId);
	}

	/**
	 * Only logs; nothing reaches Facebook.
	 */
	public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
		Log.i("FacebookAppEvents", "purchase app " + applicationId + " " + purchaseAmount + " " + currency
				+ " " + parameters);
	}
}
