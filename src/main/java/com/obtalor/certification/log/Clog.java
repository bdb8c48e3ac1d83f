/*
 * Sends info and error messages to android.util.Log under the single tag "Certification".
 */
package com.obtalor.certification.log;

import android.util.Log;

public class Clog {
	private static final String TAG = "Certification";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
