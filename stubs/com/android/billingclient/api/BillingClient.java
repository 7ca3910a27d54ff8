// Stand-in for the Google Play Billing client; see README.md.
// It keeps the player's purchases in memory until they are consumed. A billing flow answers
// unpaid unless a test's own call to payNextFlow() made it pay.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
	public static final class BillingResponseCode {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
	}

	public static final class SkuType {
		public static final String INAPP = "inapp";
	}

	private static final int ITEM_NOT_OWNED = 8;

	// The owned purchases by their tokens.
	private static final Map<String, Purchase> owned = new LinkedHashMap<>();
	private static int purchaseCount;
	private static boolean payNextFlow;

	private final PurchasesUpdatedListener listener;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	// For tests only: the next billing flow pays.
	public static void payNextFlow() {
		payNextFlow = true;
	}

	// For tests only, and the paid flow: the player owns a paid purchase of sku, not consumed yet.
	public static Purchase ownUnconsumedPurchase(String sku) {
		Purchase purchase = new Purchase(sku, "token-" + (++purchaseCount));
		owned.put(purchase.getPurchaseToken(), purchase);
		return purchase;
	}

	/**
	 * Setup succeeds at once on the calling thread; the library connects asynchronously and can
	 * report failure.
	 */
	public void startConnection(BillingClientStateListener stateListener) {
		stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK),
				new ArrayList<>(owned.values()));
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
		List<SkuDetails> details = new ArrayList<>();
		for (String sku : params.skus) {
			details.add(new SkuDetails(sku));
		}
		detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (payNextFlow) {
			payNextFlow = false;
			Purchase purchase = ownUnconsumedPurchase(params.skuDetails.sku);
			listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
		} else {
			listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
		}
		return new BillingResult(BillingResponseCode.OK);
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
		boolean wasOwned = owned.remove(params.purchaseToken) != null;
		consumeListener.onConsumeResponse(new BillingResult(wasOwned ? BillingResponseCode.OK : ITEM_NOT_OWNED),
				params.purchaseToken);
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		/**
		 * A missing listener or pending-purchase support is accepted here; the library's build
		 * throws.
		 */
		public BillingClient build() {
			return new BillingClient(listener);
		}
	}
}
