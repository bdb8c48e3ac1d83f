/*
 * Holds one Handler on the main looper. doInit must run before runUIThread, because until then
 * mHandler is null; runUIThread then queues each Runnable to run later on the UI thread.
 */
package com.obtalor.certification.utils;

import android.app.Activity;
import android.os.Handler;

/**
 * Posts work to the main thread.
 */
public class GHandler {
	private static Handler mHandler = null;

	public static void doInit(Activity activity) {
		mHandler = new Handler(activity.getMainLooper());
	}

	public static void runUIThread(Runnable runnable) {
		mHandler.post(runnable);
	}
}
