package com.norvofen.union;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception with its stack trace, then hands it to the handler that was
 * installed before, so the usual crash handling still runs.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private final Thread.UncaughtExceptionHandler mPrevious;// 原有的处理器

	private CrashHandler(Thread.UncaughtExceptionHandler previous) {
		mPrevious = previous;
	}
	// 安装捕获异常
	public static void CatchException(Context context) {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "未捕获异常, thread: " + thread.getName(), ex);
		// The JVM may have no default handler; then there is nothing to hand on to.
		if (mPrevious != null) {
			mPrevious.uncaughtException(thread, ex);
		}
	}
}
