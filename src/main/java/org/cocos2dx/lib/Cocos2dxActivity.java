/*
 * Sets up the game screen: loads the native library, registers this activity with Cocos2dxHelper,
 * fills the window with one FrameLayout and makes any uncaught exception open the CrashHandler
 * screen. showWebView later lays a full-screen web view over that same layout.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.widget.FrameLayout;

import org.cocos2dx.lib.crash.CrashHandler;

public class Cocos2dxActivity extends Activity {
	private FrameLayout mFrameLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.loadLibrary("cocos2dlua");
		// Must run before showWebView, which casts Cocos2dxHelper.getActivity() to this class and
		// uses its layout.
		Cocos2dxHelper.init(this);

		mFrameLayout = new FrameLayout(this);
		setContentView(mFrameLayout);

		// This replaces the process-wide default handler. It starts CrashHandler in a new task and
		// then kills this process.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				Intent intent = new Intent(getApplicationContext(), CrashHandler.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				Process.killProcess(Process.myPid());
			}
		});
	}

	public static void showWebView(final String url) {
		final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
		// Views may only be touched on the UI thread, so the web view is built and added there,
		// whatever thread called.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				heiressInterceptStrengtharise webView = new heiressInterceptStrengtharise(activity);
				activity.mFrameLayout.addView(webView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				webView.loadUrl(url);
			}
		});
	}
}
