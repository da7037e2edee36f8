package ixrotec.app.medicotantra.config;

import android.util.Log;

/**
 * Error-level log lines. A null message is logged as "null", since Log refuses null text.
 */
public class Logger {
	private static final String TAG = "Patients";

	public static void debugE(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void debugE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
