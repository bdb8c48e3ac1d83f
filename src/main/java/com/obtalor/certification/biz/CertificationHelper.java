/*
 * Checks an account's real-name status on a background thread by posting it to the status URL.
 * When the server answers with status 1, it stores the name, birthday and age locally through
 * LTCertifiactionManager. The callback receives (certified, age) through GHandler.runUIThread, and
 * any failure gives (false, 0).
 */
package com.obtalor.certification.biz;

import android.app.Activity;

import com.obtalor.certification.constants.UrlConfig;
import com.obtalor.certification.listener.Action2;
import com.obtalor.certification.log.Clog;
import com.obtalor.certification.utils.GHandler;
import com.obtalor.certification.utils.LTCertifiactionManager;
import com.obtalor.certification.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class CertificationHelper {

	/**
	 * Asks the server whether the account is certified (background thread). Certified: stores it
	 * locally and answers (true, age); otherwise (false, 0). The answer comes on the main thread.
	 */
	public static void checkCertificationAccountStatus(final Activity activity, final String account,
			final Action2<Boolean, Integer> callback) {
		new Thread(new Runnable() {
			public void run() {
				boolean certified = false;
				int age = 0;
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("account", account);
					JSONObject retJson = new JSONObject(Utils.uploadparams1(UrlConfig.URL_CHECK_STATUS, params));
					Clog.i("status retJson=" + retJson);
					// Only status 1 counts; a missing status reads as 0, which means not
					// certified.
					if (retJson.optInt("status", 0) == 1) {
						age = retJson.optInt("age", 0);
						LTCertifiactionManager.setLocalCertifiactionStatusWithBirthday(activity, true,
								retJson.optString("name", ""), retJson.optString("birthday", ""), age);
						certified = true;
					}
				} catch (Exception e) {
					Clog.e("checkCertificationAccountStatus failed: " + e);
					// Resets the age, because it may already be set when the local store throws;
					// status 1 with age 20 and a failing store gives (false, 0).
					age = 0;
				}
				// Final copies of the results so the UI-thread runnable can capture them.
				final boolean result = certified;
				final int resultAge = age;
				GHandler.runUIThread(new Runnable() {
					public void run() {
						if (callback != null) {
							callback.onResult(result, resultAge);
						}
					}
				});
			}
		}).start();
	}
}
