/*
 * Shows the account and registers it with the server when confirmed. The request runs on a new
 * thread, and the result goes back to the main thread through GHandler. On success the dialog
 * closes and the listener gets (account, password, token, 0); on failure a toast is shown and the
 * dialog stays open for another try.
 */
package com.obtalor.certification.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.obtalor.certification.constants.UrlConfig;
import com.obtalor.certification.listener.Action4;
import com.obtalor.certification.log.Clog;
import com.obtalor.certification.utils.GHandler;
import com.obtalor.certification.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 快速注册: shows the account; confirm registers it with the server and hands on
 * (account, password, token, 0) on the main thread. A failed registration shows a toast and
 * leaves the dialog open.
 */
public class QuickloginDialog extends AlertDialog {
	private Activity mActivity = null;
	private String mAccount = null;
	private Action4<String, String, String, Integer> listener = null;

	public QuickloginDialog(Activity activity, String account, Action4<String, String, String, Integer> listener) {
		super(activity);
		this.mActivity = activity;
		this.mAccount = account;
		this.listener = listener;
		setTitle("快速注册");
		setMessage("您的账号：" + account);
		// A null listener still creates the positive button, and show replaces its click handling.
		setButton(BUTTON_POSITIVE, "确定", (OnClickListener) null);
		setCancelable(false);
	}

	/**
	 * The listener is attached after super.show(), because getButton only returns the button once
	 * the dialog has been shown.
	 */
	public void show() {
		super.show();
		// The button's own listener keeps the dialog open until the registration succeeds.
		getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// The button is disabled while the request runs, so repeated taps cannot start a
				// second registration; it is enabled again on the main thread either way.
				v.setEnabled(false);
				new Thread(new Runnable() {
					public void run() {
						register(v);
					}
				}).start();
			}
		});
	}

	private void register(final View button) {
		// A null password marks failure: a status other than 1, or any exception, leaves it null.
		String password = null;
		String token = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("account", mAccount);
			JSONObject retJson = new JSONObject(Utils.uploadparams1(UrlConfig.URL_QUICK_REG, params));
			Clog.i("quickreg retJson=" + retJson);
			if (retJson.optInt("status", 0) == 1) {
				// Status 1 without a password key gives "", which still counts as success.
				password = retJson.optString("password", "");
				token = retJson.optString("token", "");
			}
		} catch (Exception e) {
			Clog.e("quickreg failed: " + e);
		}
		final String resultPassword = password;
		final String resultToken = token;
		GHandler.runUIThread(new Runnable() {
			public void run() {
				button.setEnabled(true);
				if (resultPassword == null) {
					Utils.showToast(mActivity, "注册失败");
					return;
				}
				// The dialog is dismissed before the listener runs; the last argument is always 0.
				dismiss();
				if (listener != null) listener.onResult(mAccount, resultPassword, resultToken, 0);
			}
		});
	}
}
