/*
 * Holds the certification SDK's process-wide settings in static fields: feature switches,
 * play-time limits in minutes, spending limits, the current Activity and the dialog dim amount.
 * Callers read and write the public fields directly. AnalyticParms or SetGameTimeLimit can replace
 * the default time limits at runtime. setActivity also runs GHandler.doInit whenever no Activity
 * was stored yet.
 */
package com.obtalor.certification.config;

import android.app.Activity;

import com.obtalor.certification.utils.GHandler;

import org.json.JSONObject;

public class CertifiactionConfig {
	private static final boolean isTestMode=false;
	public static final int TIP_TIME_BEFORE=5;
	private static Activity mActivity=null;
	public static boolean is_online = false;
	public static boolean OPEN_CERTIFICATION = true;
	public static boolean OPEN_PREVENT_ADDICATION = true;
	public static boolean showcolsebutton = true;
	
	/*默认的游戏时长限制（分钟）*/
	public static int GUEST_GAME_TIME_LIMIT = 60;
	/**
	 * 3*60 gives a holiday default of 180 minutes, double the 90-minute workday default.
	 */
	public static int HOLIDAY_TIME_LIMIT = 3*60;
	public static int NORMAL_TIME_LIMIT = 90;
	
	/*默认的消费限制*/
	public static int TODAY_1_LIMIT_PRICE = 50;
	/**
	 * Tier 1 limits are 50 per day and 200 per month; tier 2 doubles both, to 100 and 400.
	 */
	public static int MONTH_1_LIMIT_PRICE = 200;
	
	public static int TODAY_2_LIMIT_PRICE = 100;
	public static int MONTH_2_LIMIT_PRICE = 400;
	
	private static boolean isClosePhoneBind = false;
	/**
	 * Read by the dialogs through getDimAmount; no setter is shown, so it stays 0.9.
	 */
	private static float dimAmount=0.9f;
	
	public final static boolean getIsTestMode(){
		return false;
	}
	/**
	 * 解析时长限制参数
	 * @param parmsjson
	 */
	public static void AnalyticParms(String parmsjson){
		try {
			// getInt throws if a key is missing or not an int, and the fields are set in order. If
			// only "holiday_limit_minutes" is absent, the guest limit is already updated while the
			// holiday and workday limits keep their old values. The exception is printed, not
			// rethrown.
			JSONObject mjson = new JSONObject(parmsjson);
			GUEST_GAME_TIME_LIMIT = mjson.getInt("visiter_limit_minutes");
			HOLIDAY_TIME_LIMIT = mjson.getInt("holiday_limit_minutes");
			NORMAL_TIME_LIMIT = mjson.getInt("work_day_limit_minutes");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static Activity getActivity() {
		return CertifiactionConfig.mActivity;
	}
	public static void setActivity(Activity activity) {
		// GHandler.doInit runs only while no Activity is stored, normally on the first call.
		// Passing null resets this, so the next non-null call initializes again.
		if(getActivity()==null){
			GHandler.doInit(activity);
		}
		CertifiactionConfig.mActivity = activity;
	}
	
	public static boolean isClosePhoneBind(){
		return CertifiactionConfig.isClosePhoneBind;
	}
	public static void setClosePhoneBind(boolean isClosePhoneBind){
		CertifiactionConfig.isClosePhoneBind=isClosePhoneBind;
	}
	
	public static float getDimAmount() {
		return dimAmount;
	}
	public static void SetGameTimeLimit(int gameTime){
		// Collapses the three separate limits into one. SetGameTimeLimit(30) makes the guest,
		// holiday and workday limits all 30.
		GUEST_GAME_TIME_LIMIT = gameTime;
		HOLIDAY_TIME_LIMIT = gameTime;
		NORMAL_TIME_LIMIT = gameTime;
	}
	
}
