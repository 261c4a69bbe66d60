/*
 * Wraps Android's Log calls at info, error, debug and verbose levels, writing only when
 * Constants.DEBUG is true and otherwise doing nothing.
 */
package org.cyleto.applications.passwordmanager.utilities;

import android.util.Log;

public class LoggerUtil {

	public static void info(String tag, String message) {
		if (Constants.DEBUG) {
			Log.i(tag, message);
		}
	}

	public static void error(String tag, String message) {
		if (Constants.DEBUG) {
			Log.e(tag, message);
		}
	}

	public static void debug(String tag, String message) {
		if (Constants.DEBUG) {
			Log.d(tag, message);
		}
	}

	public static void verbose(String tag, String message) {
		if (Constants.DEBUG) {
			Log.v(tag, message);
		}
	}

}
