// Stand-in for the engine's native part (Cocos2d-x C++ and its Lua VM), which is not rebuilt here; see README.md.
// Robolectric shadows of the natives that the Java side calls: each call is logged under the tag
// "Cocos2dxEngine", so a run can read what the script receives. Every page may start loading.
package org.cocos2dx.engine;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class EngineStandIn {
	public static final String TAG = "Cocos2dxEngine";

	@Implements(Cocos2dxLuaJavaBridge.class)
	public static class LuaBridge {
		@Implementation
		protected static int callLuaFunctionWithString(int functionId, String value) {
			Log.i(TAG, "callLuaFunctionWithString " + functionId + " " + value);
			return 0;
		}
	}

	@Implements(Cocos2dxWebViewHelper.class)
	public static class WebViewBridge {
		@Implementation
		protected static void onJsCallback(int index, String message) {
			Log.i(TAG, "onJsCallback " + index + " " + message);
		}

		@Implementation
		protected static boolean shouldStartLoading(int index, String message) {
			Log.i(TAG, "shouldStartLoading " + index + " " + message);
			return true;
		}

		@Implementation
		protected static void didFinishLoading(int index, String message) {
			Log.i(TAG, "didFinishLoading " + index + " " + message);
		}

		@Implementation
		protected static void didFailLoading(int index, String message) {
			Log.i(TAG, "didFailLoading " + index + " " + message);
		}
	}
}
