/*
 * Forwards to android.util.Log at debug, info, warning and error level, error also with a
 * Throwable; ENABLED is read on every call, so clearing it silences later calls.
 */
package com.draviria.Log;

/**
 * The game's logging front: passes every message to android.util.Log while logging is enabled.
 */
public class Log {

	public static boolean ENABLED = true;

	public static void d(String tag, String msg) {
		if (ENABLED) {
			// String.valueOf turns a null msg into the text "null".
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (ENABLED) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (ENABLED) {
			android.util.Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (ENABLED) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (ENABLED) {
			android.util.Log.e(tag, String.valueOf(msg), tr);
		}
	}
}
