package com.obtalor.certification.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class GHandler {
	private static Handler mHandler = null;

	public static void doInit(Activity activity) {
		mHandler = new Handler(activity.getMainLooper());
	}

	public static void runUIThread(Runnable runnable) {
		// Also usable before doInit.
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		mHandler.post(runnable);
	}
}
