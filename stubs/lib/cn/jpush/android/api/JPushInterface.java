/*
 * Stand-in for the JPush push-service client (cn.jpush.android.api.JPushInterface), which no Maven
 * registry serves as a jar. It connects to no push server: each call only writes a log line.
 * Only the members the app calls are here.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

	private static final String	TAG		= "JPush";

	private static boolean		debug	= false;

	public static void setDebugMode(boolean enable) {
		debug = enable;
		Log.i(TAG, "setDebugMode(" + enable + ")");
	}

	public static void init(Context context) {
		Log.i(TAG, "init(" + (context == null ? "null" : context.getPackageName()) + "): stand-in, no push service"
				+ (debug ? " [debug]" : ""));
	}
}
