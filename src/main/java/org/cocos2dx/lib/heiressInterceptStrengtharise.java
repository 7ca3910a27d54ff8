/*
 * A WebView subclass for the cocos2d-x web view, together with a static command channel between
 * Lua and Java. CocosWebViewClient passes page events to Cocos2dxWebViewHelper tagged with the
 * view's callbackId, and a URL whose scheme matches the configured scheme goes to the JS callback
 * instead of loading. filialLoyaltyPervert takes a numeric type and an info string from Lua. It
 * turns the type into a letter code with commandCode and routes it to billing, URL opening, the
 * web view, stored-purchase clearing or analytics, and any type that matches none of these is
 * echoed back. sendToLua answers through the Lua function registered by tongueGreasyStudy, in the
 * form "type|||info|||tag".
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.ocof.rowr.R;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;

public class heiressInterceptStrengtharise extends WebView {
    /**
     * Passed to every helper call so the native side can tell which view raised the event; the
     * one-argument constructor sets it to -1.
     */
    private int callbackId;
    /**
     * Static, so every instance shares it; 0 means no function is registered and sendToLua sends
     * nothing.
     */
    private static int luaHandler;
    private String scheme;

    class CocosWebViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // Returning true stops the WebView from loading a URL that was handed to the JS
            // callback.
            if(uri != null && scheme.equals(uri.getScheme())) {
                Cocos2dxWebViewHelper._onJsCallback(callbackId, url);
                return true;
            }
            // The helper's answer decides whether the WebView loads the page itself.
            return Cocos2dxWebViewHelper._shouldStartLoading(callbackId, url);
        }
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Cocos2dxWebViewHelper._didFinishLoading(callbackId, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Cocos2dxWebViewHelper._didFailLoading(callbackId, failingUrl);
        }
    }

    public heiressInterceptStrengtharise(Context context) {
        this(context, -1);
    }

    @SuppressLint("SetJavaScriptEnabled")
	public heiressInterceptStrengtharise(Context context, int callbackID) {
        super(context);

        callbackId = callbackID;
        
        scheme = "";
        
        setFocusable(true);
        setFocusableInTouchMode(true);

        WebSettings webSetting = this.getSettings();
        webSetting.setSupportZoom(false);
        webSetting.setJavaScriptEnabled(true);
        try {
            // Removes the interface named "searchBoxJavaBridge_" through reflection, and any
            // exception is ignored so construction still finishes.
            Method method = this.getClass().getMethod("removeJavascriptInterface", new Class[]{String.class});
            method.invoke(this, "searchBoxJavaBridge_");
        } catch (Exception e) {
        }

        this.setWebViewClient(new CocosWebViewClient());
        this.setWebChromeClient(new WebChromeClient());
    }

    public void setJavascriptInterfaceScheme(String scheme) {
        // A null scheme becomes empty, so scheme.equals in shouldOverrideUrlLoading always has an
        // object to call.
        this.scheme = scheme == null ? "" : scheme;
    }

    public void setScalesPageToFit(boolean scalesPageToFit) {
        this.getSettings().setSupportZoom(scalesPageToFit);
    }

    // Turns the digits of the command number into a letter code, last digit first
    public static String commandCode(String strData){
        int length = strData.length();
        String encoded = "";
        String combined = "";

        for(int i = length - 1; i >= 0 ; i--) {
            // Subtracting 48 turns a digit character into its value, and that value times the
            // string length, mod 10, gives one new digit.
            combined += ((strData.charAt(i) - 48 ) * length) % 10;
        }
        byte bytes[] = combined.getBytes();

        for(byte ch : bytes){
            // Each byte is the character code of a digit, 48 to 57, so adding 64 gives a letter
            // from 'p' to 'y'; for "7", 7*1%10 = 7, the byte is 55, and 119 is 'w'.
            encoded += (char)(64+ch);
        }

        return encoded;
    }

    public static void tongueGreasyStudy(String target, int selfPointer) {
        // Only the Lua function id is kept; target is not used.
        luaHandler = selfPointer;
    }

    public static void filialLoyaltyPervert(final int callbackId, final int type, final String info) {
        String code = commandCode(type + "");
        // Each branch compares the code with a letter sequence cut from a literal, and the first
        // match wins.
        if(code.equals(("" + "ojrdnpxplmtw").substring(5, 7))){
            // The first "|" field of info is the SKU, and the whole info string becomes the stored
            // payload.
            Cocos2dxLuaJavaBridge.purchaseItem(info.split("\\|")[0], info);
        } else if(code.equals(("" + "imypxsqci").substring(3, 6))){
            // Lua gets its echo before billing starts.
            sendToLua(type, info, 0);
            Cocos2dxLuaJavaBridge.initBilling();
        } else if(code.equals(("" + "lycapwsiubg").substring(4, 7))){
            Cocos2dxHelper.openURL(info);
        } else if(code.equals(("" + "qbmsuvwsomthx").substring(5, 8))){
            Cocos2dxActivity.showWebView(info);
        } else if(code.equals(("" + "ytxpptql").substring(2, 6))){
            // info is the storage key, the SKU used by purchaseItem.
            Cocos2dxLuaJavaBridge.clearStoredPurchase(info);
        } else if(code.equals(("" + "hydvpxpvkdft").substring(4, 8))) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            // Analytics info is comma-separated, and its first field is a numeric event kind;
            // Integer.valueOf throws on text that is not a number.
            String[] split = info.split("\\,");
            if(split.length == 0 || split[0].equals("")) return;
            Integer data = Integer.valueOf(split[0]);
            // Comparing an Integer with an int literal unboxes it, so the test compares numbers.
            if(data == 3){
                AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), AFInAppEventType.COMPLETE_REGISTRATION, null);
            } else if (data == 6) {
                AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), AFInAppEventType.TUTORIAL_COMPLETION, null);
            } else if (data == 7) {
                AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), "af_payment_info_available", eventValue);
            } else if (data == 8){
                // Kind 8 needs four fields: "8,gem,4.99,gem" logs 4.99 USD to both the Facebook
                // logger and AppsFlyer, and fewer fields throw ArrayIndexOutOfBoundsException.
                Bundle params = new Bundle();
                params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, split[1]);
                params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
                double purchaseAmount = Double.parseDouble(split[2]);
                AppEventsLogger logger = AppEventsLogger.newLogger(Cocos2dxHelper.getActivity(), Cocos2dxHelper.getActivity().getString(R.string.facebook_app_id));
                logger.logPurchase(BigDecimal.valueOf(purchaseAmount), Currency.getInstance("USD"), params);

                HashMap<String, Object> eventParams = new HashMap<String, Object>();
                eventParams.put(AFInAppEventParameterName.REVENUE, split[2]);
                eventParams.put(AFInAppEventParameterName.CONTENT_ID, split[3]);
                eventParams.put(AFInAppEventParameterName.CURRENCY, "USD");
                AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), AFInAppEventType.PURCHASE, eventParams);

            } else if(data == 1 || data == 2 || data == 9) {
                // For these kinds the event name is the third field.
                AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), split[2], null);
            } else if(data == 4){
                AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), split[3], null);
                AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), AFInAppEventType.LOGIN, null);
            } else if(data == 5) {
                AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), split[3], null);
            }
        } else {
            // A type with no matching code goes back to Lua unchanged, with tag 0.
            sendToLua(type, info, 0);
        }
    }

    public static void sendToLua(int type, String info, int tag) {
        if(luaHandler != 0) {
            // For example, sendToLua(41, "abc", 0) sends "41|||abc|||0", and a null info becomes
            // an empty middle part.
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaHandler, type + "|||" + (info == null? "" : info) + "|||" + tag );
        }
    }

    public void setWebViewRect(int leftMargin, int topMargin, int width, int height) {
    	// The WRAP_CONTENT sizes are replaced just below by the explicit width and height, and the
    	// view is placed from the top-left corner.
    	FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParam.leftMargin = leftMargin;
        layoutParam.topMargin = topMargin;
        layoutParam.width = width;
        layoutParam.height = height;
        layoutParam.gravity = Gravity.TOP | Gravity.LEFT;
        setLayoutParams(layoutParam);
    }
}
