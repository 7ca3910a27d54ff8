/*
 * Runs Google Play in-app purchases for the game and reports the results to Lua through
 * heiressInterceptStrengtharise.sendToLua. initBilling builds one static BillingClient, with a
 * listener for purchase updates, and connects it; purchaseItem uses that client directly, so
 * initBilling must run first. Between a purchase request and its async callbacks, the payload sits
 * in the shared static pendingPayload. Each purchase is saved through Cocos2dxHelper under its SKU
 * as payload, "|", then the purchase JSON, so an item that is still owned can be consumed and
 * reported later. A successful consume sends type 41 to Lua, and a cancel or other error sends
 * type 42.
 */
package org.cocos2dx.lib;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge
{
	private static BillingClient billingClient;
	 
	private static PurchasesUpdatedListener purchasesUpdatedListener;
	/**
	 * There is one slot for all requests, so a second purchaseItem call before the callbacks
	 * arrive replaces the payload the first one set.
	 */
	private static String pendingPayload = "";
	/**
	 * Set to true by purchaseItem; updates that arrive before any purchaseItem call are neither
	 * stored nor consumed.
	 */
	private static boolean awaitingPurchase;

	static public native int callLuaGlobalFunctionWithString(String functionName, String value);
	static public native int callLuaFunctionWithString(int functionId, String value);
	static public native int retainLuaFunction(int functionId);
	static public native int releaseLuaFunction(int functionId);
	
	static public void clearStoredPurchase(String key){
		// purchaseItem treats an empty stored value as "nothing recorded" for that SKU.
		Cocos2dxHelper.setStringForKey(key, "");
	}

	static public void initBilling(){
		purchasesUpdatedListener =
			new PurchasesUpdatedListener() {
				@Override
				public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
					int responseCode = billingResult.getResponseCode();
					// A purchase is stored before it is consumed, so its record stays even if the
					// consume fails.
					if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
						for (Purchase purchase : purchases) {
							if(awaitingPurchase){
								Cocos2dxHelper.setStringForKey(purchase.getSku(), pendingPayload + "|" + purchase.getOriginalJson());
								consumePurchase(purchase);
							}
						} 
					} else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
						// Handle an error caused by a user canceling the purchase flow.
						heiressInterceptStrengtharise.sendToLua(42, "", 0);
					} else {
						// Handle any other error codes.
						heiressInterceptStrengtharise.sendToLua(42, "", 0);
					}
				}
			};

		// The billing library refuses to build a client unless enablePendingPurchases is called.
		billingClient = BillingClient.newBuilder(Cocos2dxHelper.getActivity())
		.setListener(purchasesUpdatedListener)
		.enablePendingPurchases()
		.build();

		connectBilling();
	}

	public static void connectBilling(){
		// The setup result is ignored; a dropped service connection simply starts a new
		// connection.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
			}
			@Override
			public void onBillingServiceDisconnected() {
				connectBilling();
			}
		});
	}

	public static void purchaseItem(final String skuId, final String payload){
		awaitingPurchase = true;
		String itemType = BillingClient.SkuType.INAPP;

		// Owned in-app items are checked first, because an item that has not been consumed cannot
		// be bought again.
		Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases(itemType);

		if (queryPurchases != null && queryPurchases.getResponseCode() == BillingClient.BillingResponseCode.OK) {

			List<Purchase> purchases = queryPurchases.getPurchasesList();

			if (purchases != null && !purchases.isEmpty()) {

			  for (Purchase purchase : purchases) {

				if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

				  if(purchase.getSku().equals(skuId)){

					 // you have correct product, consume it so you can buy again later

					 String oldPayload = Cocos2dxHelper.getStringForKey(skuId, "");
					 if(oldPayload != null && !oldPayload.isEmpty()){
						 // Rebuilds the old payload by dropping the last "|" field, which is the
						 // purchase JSON: "a|b|{json}" splits into three parts, and the loop joins
						 // only "a" and "b" back into "a|b".
						 String[] oldPayloads = oldPayload.split("\\|");
						 String strPayload = null;
						 for(int i = 0; i < oldPayloads.length - 1; i++){
							 if(i == 0){
								 strPayload = oldPayloads[i];
							 } else {
								 strPayload += "|" + oldPayloads[i];
							 }
						 }
						 pendingPayload = strPayload;
					 }

					 // The owned copy is consumed and reported with its old payload; the new
					 // payload argument is not used on this path.
					 consumePurchase(purchase);
					 return;
				  }
				}
			 }
			}
		   }

		String owndPayload = Cocos2dxHelper.getStringForKey(skuId, "");
		// A record remains but no owned purchase was found, so the record is resent as a success
		// rather than starting a new flow.
		if(owndPayload != null && !owndPayload.isEmpty()){
			heiressInterceptStrengtharise.sendToLua(41, owndPayload, 0);
			return;
		}

		// Set before the flow starts, so that onPurchasesUpdated stores this payload with the
		// purchase.
		pendingPayload = payload;
		List<String> skuList = new ArrayList<> ();
		skuList.add(skuId);
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		billingClient.querySkuDetailsAsync(params.build(),
			new SkuDetailsResponseListener() {
			@Override
				public void onSkuDetailsResponse(BillingResult billingResult,
					List<SkuDetails> skuDetailsList) {
					// Process the result.

					BillingFlowParams flowParams = BillingFlowParams.newBuilder()
						.setSkuDetails(skuDetailsList.get(0))
						.build();

					billingClient.launchBillingFlow(Cocos2dxHelper.getActivity(), flowParams);
			}
		});

	}

	public static void consumePurchase(final Purchase purchase) {
		ConsumeParams consumeParams =
				ConsumeParams.newBuilder()
						.setPurchaseToken(purchase.getPurchaseToken())
						.build();

		ConsumeResponseListener listener =
				new ConsumeResponseListener() {
					@Override
					public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							// Handle the success of the consume operation.
							heiressInterceptStrengtharise.sendToLua(41, pendingPayload + "|" + purchase.getOriginalJson(), 0);
						}
					}
				};

		billingClient.consumeAsync(consumeParams, listener);
	}

}
