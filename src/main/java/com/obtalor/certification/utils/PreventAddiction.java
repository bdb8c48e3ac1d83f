/*
 * Counts played minutes for anti-addiction. initRecordingtime queues a message on a main-looper
 * Handler, and each delivery runs onMinute. onMinute adds one minute to the stored count and
 * compares it with the guest or certified-user limit. It then shows a warning or the exit dialog
 * and queues the next tick until the limit is reached. The is*TimeUsed checks read the same stored
 * counts, and stop removes the pending tick. Dialogs go through GHandler, so GHandler.doInit must
 * have run, and CertifiactionConfig.getActivity() must return an activity for both the preferences
 * and the dialogs.
 */
package com.obtalor.certification.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obtalor.certification.config.CertifiactionConfig;
import com.obtalor.certification.config.CertificationInfo;
import com.obtalor.certification.constants.Constants;
import com.obtalor.certification.dialog.CertificationToastDialog;
import com.obtalor.certification.listener.CertificationLTListener;
import com.obtalor.certification.log.Clog;

/**
 * 防沉迷游戏时长记录: one tick a minute on the main looper. Played minutes are kept in the
 * "certification_time_file" preferences: guests under "guest_game_time" (one total), users under
 * username + "_" + date + "_game_time" (per day).
 */
public class PreventAddiction {
	private static final String SPF_NAME = "certification_time_file";
	private static final int MSG_MINUTE = 1;
	private static final long MINUTE = 60 * 1000;

	private static Handler mHandler = null;

	/**
	 * Created on first use and bound to the main looper, so onMinute always runs on the UI thread,
	 * whichever thread started the timer.
	 */
	private static Handler getHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == MSG_MINUTE) {
						onMinute();
					}
				}
			};
		}
		return mHandler;
	}

	// 开始记录游戏时长; a running timer is not started twice
	public static void initRecordingtime() {
		Clog.i("initRecordingtime");
		if (!getHandler().hasMessages(MSG_MINUTE)) {
			// The first tick comes a full minute after the call, so a session shorter than a
			// minute adds nothing to the count.
			getHandler().sendEmptyMessageDelayed(MSG_MINUTE, MINUTE);
		}
	}

	public static void stop() {
		Clog.i("PreventAddiction stop");
		// If the timer was never started, the handler does not exist yet and there is nothing to
		// remove.
		if (mHandler != null) {
			mHandler.removeMessages(MSG_MINUTE);
		}
	}

	private static void onMinute() {
		// Certification is read on every tick, so a player who becomes certified mid-session moves
		// to their own per-day key and limit from the next tick on.
		boolean isGuest = !CertificationInfo.Instance.isCertification;
		int played = getPlayedTime(isGuest) + 1;
		// commit writes synchronously, and the minute is stored before the limit check, so the
		// count survives when the exit dialog ends the game.
		getSpf().edit().putInt(getTimeKey(isGuest), played).commit();
		int left = getTimeLimit(isGuest) - played;
		Clog.i("游戏时长(分钟)=" + played + ", 剩余=" + left);
		// Example: with a limit of 60, the tick that stores 60 gives left 0. The timer stops and
		// the exit dialog (msgType 2 for a guest, 3 for a user) is shown, with no further tick
		// queued.
		if (left <= 0) {
			stop();
			showGameTime(2, isGuest ? 2 : 3, 1, "", true);
			return;
		}
		// Only an exact match warns. Because left drops by one per tick, this happens once at
		// most, and a session that starts with fewer minutes left than TIP_TIME_BEFORE gets no
		// warning.
		if (left == CertifiactionConfig.TIP_TIME_BEFORE) {
			showGameTime(1, 4, 1, String.valueOf(left), false);
		}
		getHandler().sendEmptyMessageDelayed(MSG_MINUTE, MINUTE);
	}

	private static SharedPreferences getSpf() {
		return CertifiactionConfig.getActivity().getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
	}

	private static String getTimeKey(boolean isGuest) {
		if (isGuest) {
			return "guest_game_time";
		}
		// The key contains today's date, so a certified user's count restarts at 0 each day, and a
		// tick after midnight writes to the new day's key.
		return CertificationInfo.Instance.username + "_" + Utils.getdate() + "_game_time";
	}

	private static int getPlayedTime(boolean isGuest) {
		return getSpf().getInt(getTimeKey(isGuest), 0);
	}

	private static int getTimeLimit(boolean isGuest) {
		if (isGuest) {
			return CertifiactionConfig.GUEST_GAME_TIME_LIMIT;
		}
		// Constants.isHoliday is set by Utils.getDayType, so the user limit follows whatever that
		// last computed; guests have one limit every day.
		return Constants.isHoliday ? CertifiactionConfig.HOLIDAY_TIME_LIMIT : CertifiactionConfig.NORMAL_TIME_LIMIT;
	}

	public static boolean isCurrentUserTimeUsed() {
		boolean isGuest = !CertificationInfo.Instance.isCertification;
		// The comparison is >=, so reaching exactly the limit counts as used.
		return getPlayedTime(isGuest) >= getTimeLimit(isGuest);
	}

	public static boolean isGuestUserTimeUsed() {
		return getPlayedTime(true) >= getTimeLimit(true);
	}

	/**
	 * Shows the tip dialog of msgType with hint (on the main thread). With exit, confirming ends
	 * the game.
	 */
	public static void showGameTime(int showType, final int msgType, int buttonNum, final String hint,
			final boolean exit) {
		GHandler.runUIThread(new Runnable() {
			public void run() {
				// The activity is read when the Runnable runs, and it is kept final so the confirm
				// callback can finish that same activity.
				final Activity activity = CertifiactionConfig.getActivity();
				new CertificationToastDialog(activity, msgType, hint, new CertificationLTListener() {
					@Override
					public void onFail(Object obj) {
					}

					@Override
					public void OnSuccess(Object obj) {
						// Only the limit-reached call passes exit = true; for the warning,
						// confirming just closes the dialog.
						if (exit) {
							Clog.i("游戏时间已用完，退出游戏");
							activity.finish();
						}
					}
				}).show();
			}
		});
	}
}
