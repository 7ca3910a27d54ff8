// Stand-in for the Google Play Billing client; see README.md.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
	private final String sku;
	private final String purchaseToken;

	Purchase(String sku, String purchaseToken) {
		this.sku = sku;
		this.purchaseToken = purchaseToken;
	}

	public String getSku() {
		return sku;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	/**
	 * Always PURCHASED in this stub; the real Purchase reads the state from its JSON.
	 */
	public int getPurchaseState() {
		return PurchaseState.PURCHASED;
	}

	public String getOriginalJson() {
		return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + purchaseToken + "\",\"purchaseState\":0}";
	}

	public static final class PurchaseState {
		public static final int PURCHASED = 1;
	}

	public static class PurchasesResult {
		private final BillingResult billingResult;
		private final List<Purchase> purchases;

		PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
			this.billingResult = billingResult;
			this.purchases = purchases;
		}

		public int getResponseCode() {
			return billingResult.getResponseCode();
		}

		public List<Purchase> getPurchasesList() {
			return purchases;
		}
	}
}
