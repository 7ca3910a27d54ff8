// Stand-in for the Google Play Billing client; see README.md.
package com.android.billingclient.api;

public class SkuDetails {
	final String sku;

	SkuDetails(String sku) {
		this.sku = sku;
	}
}
