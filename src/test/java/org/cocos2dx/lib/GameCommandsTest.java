package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.cocos2dx.engine.EngineStandIn;
import org.cocos2dx.lib.crash.CrashHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

// The script's commands, sent as the script sends them, with its handler 7 registered.
@RunWith(RobolectricTestRunner.class)
public class GameCommandsTest {
	private Thread.UncaughtExceptionHandler previousHandler;
	private Cocos2dxActivity activity;

	@Before
	public void startGame() {
		// Saved before setup, because onCreate installs a crash handler that would otherwise
		// outlive this test.
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
		heiressInterceptStrengtharise.tongueGreasyStudy("", 7);
	}

	@After
	public void restoreHandler() {
		Thread.setDefaultUncaughtExceptionHandler(previousHandler);
	}

	private static void send(int type, String info) {
		// The first argument is always 0 here; only type and info vary.
		heiressInterceptStrengtharise.filialLoyaltyPervert(0, type, info);
	}

	private static List<ShadowLog.LogItem> logs(String tag) {
		return ShadowLog.getLogsForTag(tag);
	}

	private static String lastEngineCall() {
		List<ShadowLog.LogItem> calls = logs(EngineStandIn.TAG);
		// Throws IndexOutOfBoundsException if nothing has been logged yet, so call it only after a
		// send that replies.
		return calls.get(calls.size() - 1).msg;
	}

	@Test
	public void gameStartsAndACrashOpensCrashHandler() throws Exception {
		assertSame(activity, Cocos2dxHelper.getActivity());
		// A plain thread's uncaught exception goes to the default handler that onCreate set.
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("crash");
		});
		thread.start();
		thread.join();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CrashHandler.class.getName(), started.getComponent().getClassName());
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void otherCommandIsEchoedOnlyToRegisteredHandler() {
		send(5, "x");
		// The reply joins type, info and a trailing 0 with '|||': type 5 and info x give
		// 5|||x|||0.
		assertEquals("callLuaFunctionWithString 7 5|||x|||0", lastEngineCall());
		// Registering handler 0 stops replies: the next send adds no engine call.
		heiressInterceptStrengtharise.tongueGreasyStudy("", 0);
		int calls = logs(EngineStandIn.TAG).size();
		send(5, "y");
		assertEquals(calls, logs(EngineStandIn.TAG).size());
	}

	@Test
	public void billingStartIsEchoed() {
		send(160, "start");
		assertEquals("callLuaFunctionWithString 7 160|||start|||0", lastEngineCall());
	}

	@Test
	public void buyingAnItem() {
		send(160, "start");
		send(40, "gem|1");
		// Without payNextFlow, the stub billing flow answers USER_CANCELED, and the script gets
		// type 42 with empty info.
		assertEquals("callLuaFunctionWithString 7 42||||||0", lastEngineCall());

		// Makes only the next launchBillingFlow pay; the stub then owns an unconsumed purchase of
		// gem.
		BillingClient.payNextFlow();
		send(40, "gem|1");
		String stored = Cocos2dxHelper.getStringForKey("gem", "");
		// The stored value is the request 'gem|1', then '|', then the purchase JSON, which starts
		// with '{'.
		assertTrue(stored.startsWith("gem|1|{"));
		assertEquals("callLuaFunctionWithString 7 41|||" + stored + "|||0", lastEngineCall());
		BillingClient client = BillingClient.newBuilder(activity).build();
		// The owned list is empty, so the paid purchase was consumed after it was stored.
		assertTrue(client.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());

		int calls = logs(EngineStandIn.TAG).size();
		send(40, "gem|1");
		// With a stored purchase, the same request gets exactly one reply, 41 with the stored
		// value again.
		assertEquals(calls + 1, logs(EngineStandIn.TAG).size());
		assertEquals("callLuaFunctionWithString 7 41|||" + stored + "|||0", lastEngineCall());

		// An owned but unconsumed purchase is answered with 41, 'gem|1|' and its own JSON, and is
		// then consumed.
		Purchase unconsumed = BillingClient.ownUnconsumedPurchase("gem");
		send(40, "gem|1");
		assertEquals("callLuaFunctionWithString 7 41|||gem|1|" + unconsumed.getOriginalJson() + "|||0",
				lastEngineCall());
		assertTrue(client.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
	}

	@Test
	public void forgettingAStoredPurchase() {
		Cocos2dxHelper.setStringForKey("gem", "gem|1|{}");
		// Command 1002 with a sku blanks its stored purchase to ''. The next request for gem
		// therefore goes to billing again and, without payNextFlow, gets 42.
		send(1002, "gem");
		assertEquals("", Cocos2dxHelper.getStringForKey("gem", null));
		send(160, "start");
		send(40, "gem|1");
		assertEquals("callLuaFunctionWithString 7 42||||||0", lastEngineCall());
	}

	@Test
	public void openingALink() {
		// Type 190 starts an ACTION_VIEW intent for the info string.
		send(190, "https://rowr.example/news");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://rowr.example/news", started.getDataString());
	}

	@Test
	public void showingAPageInTheGameWebView() {
		send(192, "https://rowr.example/page");
		// The content frame's first child is the activity's FrameLayout, and the web view is the
		// first view added to it.
		ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		heiressInterceptStrengtharise webView = (heiressInterceptStrengtharise) screen.getChildAt(0);
		assertEquals("https://rowr.example/page", shadowOf(webView).getLastLoadedUrl());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageFinished(webView, "https://rowr.example/page");
		// Page events from this web view reach the engine with index -1.
		assertEquals("didFinishLoading -1 https://rowr.example/page", lastEngineCall());

		webView.setJavascriptInterfaceScheme("rowr");
		// A URL with the set scheme goes to onJsCallback and is overridden; other URLs are not
		// overridden.
		assertTrue(client.shouldOverrideUrlLoading(webView, "rowr://reward?id=3"));
		assertEquals("onJsCallback -1 rowr://reward?id=3", lastEngineCall());
		assertFalse(client.shouldOverrideUrlLoading(webView, "https://rowr.example/next"));
	}

	@Test
	public void reportingAdEvents() {
		// Type 4020 takes comma-separated fields. A first field of 8 reports a purchase of 1.99 to
		// both services: Facebook gets the second field as content_id, AppsFlyer the fourth.
		send(4020, "8,gem,1.99,gem_pack");
		String purchase = logs("FacebookAppEvents").get(0).msg;
		assertTrue(purchase, purchase.startsWith("purchase app 000000000000000 1.99 USD "));
		// Bundle printing order is not fixed, so content_id may be followed by ',' or '}'.
		assertTrue(purchase, purchase.contains("content_id=gem,") || purchase.contains("content_id=gem}"));
		String event = logs("AppsFlyer").get(0).msg;
		assertTrue(event, event.startsWith("purchase {"));
		assertTrue(event, event.contains("revenue=1.99") && event.contains("content_id=gem_pack"));

		// A first field of 4 sends two AppsFlyer events, named by the fourth field and then login,
		// both without values.
		send(4020, "4,a,b,signup");
		assertEquals("signup null", logs("AppsFlyer").get(1).msg);
		assertEquals("login null", logs("AppsFlyer").get(2).msg);

		// Empty info logs nothing to either service, so the counts stay at one and three.
		send(4020, "");
		assertEquals(1, logs("FacebookAppEvents").size());
		assertEquals(3, logs("AppsFlyer").size());
	}
}
