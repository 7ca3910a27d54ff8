package org.cocos2dx.lib;

// Hands the game web view's page events on to the engine's web view.
public class Cocos2dxWebViewHelper {
	/**
	 * The engine's natives. Each wrapper below passes its arguments on unchanged, except that
	 * _shouldStartLoading negates the answer.
	 */
	private static native void onJsCallback(int index, String message);
	private static native boolean shouldStartLoading(int index, String message);
	private static native void didFinishLoading(int index, String message);
	private static native void didFailLoading(int index, String message);

	public static void _onJsCallback(int index, String message) {
		onJsCallback(index, message);
	}

	// Answers whether the web view overrides the load, i.e. does not start it.
	public static boolean _shouldStartLoading(int index, String message) {
		return !shouldStartLoading(index, message);
	}

	public static void _didFinishLoading(int index, String message) {
		didFinishLoading(index, message);
	}

	public static void _didFailLoading(int index, String message) {
		didFailLoading(index, message);
	}
}
