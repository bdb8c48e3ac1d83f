/*
 * Quick-registration prompt: the positive button passes true, and the optional guest button passes
 * false. The dialog cannot be cancelled, so the back key does not dismiss it; a button must be
 * chosen.
 */
package com.obtalor.certification.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obtalor.certification.listener.Action;

/**
 * 快速注册提示: quick registration -> true; when canGuest, going on as guest -> false.
 */
public class QuickLoginTipDialog extends AlertDialog {

	public QuickLoginTipDialog(Activity activity, boolean canGuest, final Action<Boolean> callback) {
		super(activity);
		setTitle("提示");
		setMessage("为保障您的账号安全，请快速注册账号后进行游戏。");
		setButton(BUTTON_POSITIVE, "快速注册", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) callback.onResult(true);
			}
		});
		// Without canGuest, only the registration button is shown.
		if (canGuest) {
			setButton(BUTTON_NEGATIVE, "游客进入", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (callback != null) callback.onResult(false);
				}
			});
		}
		setCancelable(false);
	}
}
